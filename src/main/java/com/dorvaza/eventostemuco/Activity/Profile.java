/*
 * Shows the signed-in user's profile. The id stored under Method's profileId key is appended to
 * the profile URL, and the callback fills the name, email and picture from the first "EVENT_APP"
 * entry. The views are final locals so the asynchronous callback can write to them.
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
import com.dorvaza.eventostemuco.Util.Method;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's name, email and picture from the API's profile answer.
 */
public class Profile extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Used only to read the preferences, so no click callback is passed.
        Method method = new Method(this);
        final ImageView imageView = findViewById(R.id.imageView_profile);
        final TextView textView_name = findViewById(R.id.textView_name_profile);
        final TextView textView_email = findViewById(R.id.textView_email_profile);

        AsyncHttpClient client = new AsyncHttpClient();
        // With no stored id, the default null is appended as the text "null" and the request is
        // still sent.
        client.get(Constant_Api.profile + method.pref.getString(method.profileId, null), null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody)).getJSONArray("EVENT_APP").getJSONObject(0);
                    textView_name.setText(object.getString("name"));
                    textView_email.setText(object.getString("email"));
                    // The picture is set last, so a missing "user_image" key still leaves the name
                    // and email filled.
                    Picasso.get().load(object.getString("user_image")).placeholder(R.drawable.user_profile).into(imageView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the views as the layout left them.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
