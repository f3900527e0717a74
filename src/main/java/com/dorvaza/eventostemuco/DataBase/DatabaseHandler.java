/*
 * Keeps recently viewed events in one SQLite table of ten text columns named after
 * SubCategoryList's fields. Callers check checkId_Recent_View before addRecentEvent, and
 * deleteDetail removes an event's rows. getRecentEvent reads every row back by descending rowid,
 * so the latest insert comes first.
 */
package com.dorvaza.eventostemuco.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dorvaza.eventostemuco.Item.SubCategoryList;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently viewed events, newest last in the table.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TABLE_RECENT_VIEW = "recent_view";
    /**
     * This order fixes the CREATE TABLE column order, the positional INSERT values and the cursor
     * indexes in getRecentEvent.
     */
    private static final String[] COLUMNS = {"id", "event_title", "event_start_date", "event_start_time",
            "event_end_date", "event_end_time", "event_logo", "event_logo_thumb", "event_banner", "event_banner_thumb"};

    public DatabaseHandler(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising the version keeps the existing
        // table as it is.
        super(context, "event_app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // join puts " TEXT, " between names and the trailing " TEXT" closes the last one, giving
        // "id TEXT, event_title TEXT, …, event_banner_thumb TEXT". There is no key, so the table
        // itself accepts repeated ids.
        db.execSQL("CREATE TABLE " + TABLE_RECENT_VIEW + " (" + TextUtils.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // True when the event is not stored yet.
    public boolean checkId_Recent_View(String id) {
        // Counts matching rows with a bound id, where zero means the event is absent.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_RECENT_VIEW, "id = ?", new String[]{id}) == 0;
    }

    public void addRecentEvent(SubCategoryList item) {
        // Values are bound by position in COLUMNS order. The row is inserted even when its id is
        // already present.
        getWritableDatabase().execSQL("INSERT INTO " + TABLE_RECENT_VIEW + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                item.getId(), item.getEvent_title(), item.getEvent_start_date(), item.getEvent_start_time(),
                item.getEvent_end_date(), item.getEvent_end_time(), item.getEvent_logo(), item.getEvent_logo_thumb(),
                item.getEvent_banner(), item.getEvent_banner_thumb()});
    }

    public void deleteDetail(String id) {
        getWritableDatabase().delete(TABLE_RECENT_VIEW, "id = ?", new String[]{id});
    }

    // Newest first.
    public List<SubCategoryList> getRecentEvent() {
        List<SubCategoryList> list = new ArrayList<>();
        // rowid grows with each insert, so descending rowid is newest first. An event that is
        // deleted and added again moves to the top.
        Cursor c = getReadableDatabase().query(TABLE_RECENT_VIEW, COLUMNS, null, null, null, null, "rowid DESC");
        while (c.moveToNext()) {
            list.add(new SubCategoryList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9)));
        }
        c.close();
        return list;
    }
}
