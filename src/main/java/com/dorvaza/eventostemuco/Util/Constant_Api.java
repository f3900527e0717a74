package com.dorvaza.eventostemuco.Util;

/**
 * The event API's URLs, all on one server: the replacement in stubs/, on this machine.
 */
public class Constant_Api {

    /**
     * The URLs below are built from this value when the class loads. Changing server_url
     * afterwards leaves them pointing at the old server.
     */
    public static String server_url = "http://localhost:8189/";
    public static String sub_category = server_url + "category?id=";
    // Ends with the latitude parameter's name: the latitude is appended to it.
    public static String trending_nearby_url = server_url + "home?user_lat=";
    public static String profile = server_url + "profile?id=";
    public static String user_event = server_url + "user_events?id=";
    public static String event_detail = server_url + "event?id=";
    public static String login = server_url + "login";

    // Set by MainActivity from the device's last known location.
    public static String stringLatitude;
    /**
     * Null until a location has been read.
     */
    public static String stringLongitude;
}
