/*
 * Reuses RecentEvent's screen and list rendering but replaces its data source. load() fetches the
 * events of the "user_id" extra from the user-events URL instead of the local table. Each
 * "EVENT_APP" entry becomes a SubCategoryList through the ten-argument constructor, and the
 * finished list goes to showList.
 */
package com.dorvaza.eventostemuco.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorvaza.eventostemuco.Item.SubCategoryList;
import com.dorvaza.eventostemuco.Util.Constant_Api;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events of the extra "user_id", asked from the API and shown as RecentEvent shows its own.
 */
public class MyEvent extends RecentEvent {

    /**
     * Called from RecentEvent.onCreate after the layout is set, so the views showList needs
     * already exist.
     */
    @Override
    protected void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Constant_Api.user_event + getIntent().getStringExtra("user_id"), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray jsonArray = new JSONObject(new String(responseBody)).getJSONArray("EVENT_APP");
                    // Built in full before showList, so a key missing from any entry throws before
                    // the screen changes and the progress bar stays up.
                    List<SubCategoryList> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        list.add(new SubCategoryList(o.getString("id"), o.getString("event_title"),
                                o.getString("event_start_date"), o.getString("event_start_time"),
                                o.getString("event_end_date"), o.getString("event_end_time"), o.getString("event_logo"),
                                o.getString("event_logo_thumb"), o.getString("event_banner"), o.getString("event_banner_thumb")));
                    }
                    // An empty array still reaches showList, which then shows the empty-list text.
                    showList(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure showList is never called, so the progress bar stays visible.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
