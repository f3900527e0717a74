/*
 * Holds one event as ten strings: id, title, start and end dates and times, and the logo and
 * banner URLs with their thumbnails. The long constructor accepts the full set of API fields but
 * keeps only those ten, delegating to the short one. Lists, the adapter and the recent-view table
 * read the values through the getters, and no shown code changes them after construction.
 */
package com.dorvaza.eventostemuco.Item;

/**
 * One event of a list, with the fields that the lists and the recently viewed table read.
 */
public class SubCategoryList {

    /**
     * The same ten values in the same order as DatabaseHandler's columns.
     */
    private String id, event_title, event_start_date, event_start_time, event_end_date, event_end_time, event_logo,
            event_logo_thumb, event_banner, event_banner_thumb;

    /**
     * The category id, description, contact details, address and coordinates are accepted but
     * dropped; only the ten kept fields can be read back.
     */
    public SubCategoryList(String id, String cat_id, String event_title, String event_description, String event_email,
                           String event_phone, String event_website, String event_address, String event_map_latitude,
                           String event_map_longitude, String event_start_date, String event_start_time,
                           String event_end_date, String event_end_time, String event_logo, String event_logo_thumb,
                           String event_banner, String event_banner_thumb) {
        this(id, event_title, event_start_date, event_start_time, event_end_date, event_end_time, event_logo,
                event_logo_thumb, event_banner, event_banner_thumb);
    }

    /**
     * Argument order matches the keys MyEvent reads and the cursor columns DatabaseHandler reads,
     * so swapping two arguments would mislabel fields without any error.
     */
    public SubCategoryList(String id, String event_title, String event_start_date, String event_start_time,
                           String event_end_date, String event_end_time, String event_logo, String event_logo_thumb,
                           String event_banner, String event_banner_thumb) {
        this.id = id;
        this.event_title = event_title;
        this.event_start_date = event_start_date;
        this.event_start_time = event_start_time;
        this.event_end_date = event_end_date;
        this.event_end_time = event_end_time;
        this.event_logo = event_logo;
        this.event_logo_thumb = event_logo_thumb;
        this.event_banner = event_banner;
        this.event_banner_thumb = event_banner_thumb;
    }

    public String getId() {
        return id;
    }

    public String getEvent_title() {
        return event_title;
    }

    public String getEvent_start_date() {
        return event_start_date;
    }

    public String getEvent_start_time() {
        return event_start_time;
    }

    public String getEvent_end_date() {
        return event_end_date;
    }

    public String getEvent_end_time() {
        return event_end_time;
    }

    public String getEvent_logo() {
        return event_logo;
    }

    public String getEvent_logo_thumb() {
        return event_logo_thumb;
    }

    public String getEvent_banner() {
        return event_banner;
    }

    public String getEvent_banner_thumb() {
        return event_banner_thumb;
    }
}
