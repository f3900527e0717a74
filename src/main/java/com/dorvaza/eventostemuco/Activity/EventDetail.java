/*
 * Shows one event. onCreate appends the "id" extra to the event-detail URL and fetches it
 * asynchronously, and the success callback reads the first entry of the "EVENT_APP" array into the
 * banner, title and detail views. An empty array puts the no-data string in the title instead. The
 * views are final locals so the later callback can reach them.
 */
package com.dorvaza.eventostemuco.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.dorvaza.eventostemuco.R;
import com.dorvaza.eventostemuco.Util.Constant_Api;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event of the extra "id", asked from the API: banner, title, dates, address and description.
 */
public class EventDetail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        final ImageView imageView = findViewById(R.id.imageView_event_detail);
        final TextView textView_title = findViewById(R.id.textView_title_event_detail);
        final TextView textView_detail = findViewById(R.id.textView_event_detail);

        AsyncHttpClient client = new AsyncHttpClient();
        // A missing "id" extra is concatenated as the text "null", so the request is still sent.
        client.get(Constant_Api.event_detail + getIntent().getStringExtra("id"), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray jsonArray = new JSONObject(new String(responseBody)).getJSONArray("EVENT_APP");
                    // With no event the method returns before touching the banner or detail views,
                    // so only the title changes.
                    if (jsonArray.length() == 0) {
                        textView_title.setText(R.string.no_data);
                        return;
                    }
                    JSONObject object = jsonArray.getJSONObject(0);
                    // Picasso shows the placeholder until the banner URL loads. Only entry 0 is
                    // read, even when the array holds more.
                    Picasso.get().load(object.getString("event_banner")).placeholder(R.drawable.event_placeholder).into(imageView);
                    textView_title.setText(object.getString("event_title"));
                    // Builds "start-date start-time - end-date end-time", a newline, the address,
                    // a blank line, then the description. A missing key throws here after the
                    // banner and title are already set.
                    textView_detail.setText(object.getString("event_start_date") + " " + object.getString("event_start_time")
                            + " - " + object.getString("event_end_date") + " " + object.getString("event_end_time") + "\n"
                            + object.getString("event_address") + "\n\n" + object.getString("event_description"));
                } catch (JSONException e) {
                    // A malformed answer is only logged, and the views keep whatever was set
                    // before the failing key.
                    e.printStackTrace();
                }
            }

            // A failed request leaves every view as the layout left it.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
