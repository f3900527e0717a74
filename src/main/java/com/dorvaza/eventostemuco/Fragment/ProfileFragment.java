/*
 * Shows the signed-in user's name and picture, and sends taps on its rows to favourites, own
 * events, recently viewed events, event creation or the profile screen. onCreateView binds the
 * views and fills the name from stored preferences. When the user is signed in and online, it also
 * calls userImage, which fetches the profile, saves the picture URL under method.userImage and
 * loads it. onResume reads that saved URL back, so a picture stored once is shown again on later
 * resumes without a new request.
 */
package com.dorvaza.eventostemuco.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.dorvaza.eventostemuco.Activity.FavouriteEvent;
import com.dorvaza.eventostemuco.Activity.Login;
import com.dorvaza.eventostemuco.Activity.MainActivity;
import com.dorvaza.eventostemuco.Activity.MyEvent;
import com.dorvaza.eventostemuco.Activity.Profile;
import com.dorvaza.eventostemuco.Activity.RecentEvent;
import com.dorvaza.eventostemuco.R;
import com.dorvaza.eventostemuco.Util.Constant_Api;
import com.dorvaza.eventostemuco.Util.Method;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    /**
     * Set in onCreateView; onResume, the click handlers and the response handler all read the
     * login flag, name and picture through its pref, and the handler writes through its editor.
     */
    private Method method;
    private ProgressBar progressBar;
    private TextView textView_userName;
    private CircleImageView circleImageView;

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.profile_fragment, container, false);

        method = new Method(getActivity());

        progressBar = rootView.findViewById(R.id.progressbar_profile_fragment);
        LinearLayout linearLayout_fav = rootView.findViewById(R.id.linearLayout_fav_profile_fragment);
        LinearLayout linearLayout_myEvent = rootView.findViewById(R.id.linearLayout_myEvent_profile_fragment);
        LinearLayout linearLayout_recentView = rootView.findViewById(R.id.linearLayout_recentViewEvent_profile_fragment);
        LinearLayout linearLayout_createEvent = rootView.findViewById(R.id.linearLayout_createEvent_profile_fragment);
        textView_userName = rootView.findViewById(R.id.textView_userName_profile_fragment);
        TextView textView_viewProfile = rootView.findViewById(R.id.textView_viewProfile_profile_fragment);
        circleImageView = rootView.findViewById(R.id.imageView_profile_fragment);

        // The bar starts hidden; only userImage shows it, and only for the length of one request.
        progressBar.setVisibility(View.GONE);

        // A fresh picture is requested only when the login flag is set and a network is available.
        // Offline, a signed-in user still gets the stored name and last saved picture from
        // onResume.
        if (method.pref.getBoolean(method.pref_login, false) && Method.isNetworkAvailable(getActivity())) {
            // The app name stands in when no user name is stored.
            textView_userName.setText(method.pref.getString(method.userName, getResources().getString(R.string.app_name)));
            String id = method.pref.getString(method.profileId, null);
            userImage(id);
        }

        linearLayout_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FavouriteEvent.class));
            }
        });

        linearLayout_myEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in user opens MyEvent with the stored profile id as the "user_id"
                // extra; anyone else is sent to Login.
                if (method.pref.getBoolean(method.pref_login, false)) {
                    String userId = method.pref.getString(method.profileId, null);
                    startActivity(new Intent(getActivity(), MyEvent.class).putExtra("user_id", userId));
                } else {
                    // The static flag is raised before Login opens; the code that reads it decides
                    // what happens after signing in.
                    Method.loginBack = true;
                    startActivity(new Intent(getActivity(), Login.class));
                }

            }
        });

        linearLayout_recentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RecentEvent.class));
            }
        });

        linearLayout_createEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the main screen's pager to the page at index 1 rather than starting an
                // activity, so it needs MainActivity's static pager to be set.
                MainActivity.viewPager.setCurrentItem(1);
            }
        });

        textView_viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (method.pref.getBoolean(method.pref_login, false)) {
                    startActivity(new Intent(getActivity(), Profile.class));
                } else {
                    Method.loginBack = true;
                    startActivity(new Intent(getActivity(), Login.class));
                }
            }
        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Method.onBackPress = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both views are bound in onCreateView; while they are still null there is nothing to
        // refresh.
        if (textView_userName != null && circleImageView != null) {
            if (method.pref.getBoolean(method.pref_login, false)) {
                textView_userName.setText(method.pref.getString(method.userName, getResources().getString(R.string.app_name)));
                // Loads whatever URL userImage last committed, or the literal "a" when none is
                // stored, with the bundled user picture as placeholder.
                Picasso.get()
                        .load(method.pref.getString(method.userImage, "a"))
                        .placeholder(R.drawable.user_profile)
                        .into(circleImageView);
            }
        }
    }

    /**
     * Requests the user's profile, stores the image URL in preferences and loads it into the
     * circular view. The progress bar is hidden once the answer or a failure arrives.
     */
    public void userImage(String user_id) {

        // Shown before the request; success, a parse error and a failure each hide it again.
        progressBar.setVisibility(View.VISIBLE);

        // The stored profile id is appended straight onto the endpoint prefix to form the request
        // URL.
        String url = Constant_Api.profile + user_id;

        AsyncHttpClient client = new AsyncHttpClient();
        // The handler is created on the UI thread here, and loopj delivers its callbacks to that
        // thread, which lets them update views directly.
        client.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String res = new String(responseBody);
                try {

                    JSONObject mainJson = new JSONObject(res);
                    JSONArray jsonArray = mainJson.getJSONArray("EVENT_APP");
                    // Starts as "a" so that an empty array still stores and loads a non-empty
                    // value.
                    String user_image = "a";
                    // Each item overwrites the value before it, so with two items the second one's
                    // user_image is kept. An empty value becomes "a", because Picasso rejects an
                    // empty path.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        user_image = object.getString("user_image");

                        if (user_image.equals("")) {
                            user_image = "a";
                        }
                    }

                    // commit writes synchronously, so the URL is saved before the picture loads
                    // and onResume can reuse it later.
                    method.editor.putString(method.userImage, user_image);
                    method.editor.commit();

                    Picasso.get()
                            .load(user_image)
                            .placeholder(R.drawable.user_profile)
                            .into(circleImageView);

                    progressBar.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body leaves the stored URL and the shown picture unchanged.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
