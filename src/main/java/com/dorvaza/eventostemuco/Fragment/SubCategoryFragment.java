/*
 * Lists events from one of three sources, chosen by the "type" argument: nearby events, trending
 * events, or the events of the category given by "categoryId". onCreateView reads the arguments,
 * wraps a click callback in a Method and starts the first load; pull-to-refresh repeats the same
 * choice. subCategory, trending and nearby each empty the shared list, detach the adapter, fetch
 * JSON and parse every item into a SubCategoryList. They then either show the "no data" text or
 * attach a new SubCategoryAdapter built from that list and Method. A reported tap writes the event
 * to the recent-events database and opens its detail screen.
 */
package com.dorvaza.eventostemuco.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorvaza.eventostemuco.Activity.EventDetail;
import com.dorvaza.eventostemuco.Adapter.SubCategoryAdapter;
import com.dorvaza.eventostemuco.DataBase.DatabaseHandler;
import com.dorvaza.eventostemuco.InterFace.InterstitialAdView;
import com.dorvaza.eventostemuco.Item.SubCategoryList;
import com.dorvaza.eventostemuco.R;
import com.dorvaza.eventostemuco.Util.Constant_Api;
import com.dorvaza.eventostemuco.Util.Method;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryFragment extends Fragment {

    /**
     * Each load clears this list, with the rows that show it, and refills it. The adapter and the
     * click handler both read it by position.
     */
    public List<SubCategoryList> subCategoryLists;
    private RecyclerView recyclerView;
    /**
     * Read from the arguments; only subCategory uses it, as the end of its URL.
     */
    private String categoryId;
    /**
     * Replaced by a new adapter on every load that finds items; an old adapter is never
     * reattached.
     */
    private SubCategoryAdapter subCategoryAdapter;
    private TextView textView_no_data_found;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Loaded once in onCreateView and applied to the recycler after each load that finds items.
     */
    private LayoutAnimationController animation;
    private ProgressBar progressBar;
    /**
     * Holds the recently viewed events; only the click callback writes to it here.
     */
    private DatabaseHandler db;
    /**
     * Chooses the loader for the first load and for every refresh: "nearby" and "trending" pick
     * those loaders, and any other value picks subCategory.
     */
    private String type;
    /**
     * Holds the click callback and is handed to every adapter built by the loaders.
     */
    private Method method;

    public SubCategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.sub_category_fragment, container, false);

        // Created fresh for each view, before any loader can clear or fill it.
        subCategoryLists = new ArrayList<>();
        // getArguments() must return a Bundle. "type" must also be present, since a switch on a
        // null String throws NullPointerException.
        categoryId = getArguments().getString("categoryId");
        type = getArguments().getString("type");

        db = new DatabaseHandler(getActivity());

        progressBar = rootView.findViewById(R.id.progressbar_sub_category);

        textView_no_data_found = rootView.findViewById(R.id.textView_sub_category_fragment);
        recyclerView = rootView.findViewById(R.id.recyclerView_sub_category);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh_sub_category);

        // Stays hidden until a load finishes with no items.
        textView_no_data_found.setVisibility(View.GONE);

        // The Method helper calls back with the tapped position. In both branches the position
        // indexes this list, so the list must not have changed since it was displayed.
        InterstitialAdView interstitialAdView = new InterstitialAdView() {
            @Override
            public void position(int pos) {
                // Both branches add a recent-event record built from ten of the item's fields: id,
                // title, start and end date and time, logo, banner and their thumbnails. When
                // checkId_Recent_View returns false, the id is first passed to deleteDetail before
                // the record is added.
                if (db.checkId_Recent_View(subCategoryLists.get(pos).getId())) {
                    db.addRecentEvent(new SubCategoryList(
                            subCategoryLists.get(pos).getId(),
                            subCategoryLists.get(pos).getEvent_title(),
                            subCategoryLists.get(pos).getEvent_start_date(),
                            subCategoryLists.get(pos).getEvent_start_time(),
                            subCategoryLists.get(pos).getEvent_end_date(),
                            subCategoryLists.get(pos).getEvent_end_time(),
                            subCategoryLists.get(pos).getEvent_logo(),
                            subCategoryLists.get(pos).getEvent_logo_thumb(),
                            subCategoryLists.get(pos).getEvent_banner(),
                            subCategoryLists.get(pos).getEvent_banner_thumb()));

                } else {
                    db.deleteDetail(subCategoryLists.get(pos).getId());
                    db.addRecentEvent(new SubCategoryList(
                            subCategoryLists.get(pos).getId(),
                            subCategoryLists.get(pos).getEvent_title(),
                            subCategoryLists.get(pos).getEvent_start_date(),
                            subCategoryLists.get(pos).getEvent_start_time(),
                            subCategoryLists.get(pos).getEvent_end_date(),
                            subCategoryLists.get(pos).getEvent_end_time(),
                            subCategoryLists.get(pos).getEvent_logo(),
                            subCategoryLists.get(pos).getEvent_logo_thumb(),
                            subCategoryLists.get(pos).getEvent_banner(),
                            subCategoryLists.get(pos).getEvent_banner_thumb()));
                }

                // The detail screen receives the id and two fixed markers, "simple" and "sub"; no
                // other item data travels in the Intent.
                startActivity(new Intent(getActivity(), EventDetail.class)
                        .putExtra("id", subCategoryLists.get(pos).getId())
                        .putExtra("type", "simple")
                        .putExtra("type_update", "sub"));

            }
        };

        // The same Method instance goes to each adapter the loaders create, so all of them carry
        // this callback.
        method = new Method(getActivity(), interstitialAdView);

        animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_from_bottom);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.toolbar);
        // A refresh uses the same type dispatch as the first load.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (Method.isNetworkAvailable(getActivity())) {

                            switch (type) {
                                case "nearby":
                                    nearby();
                                    break;
                                case "trending":
                                    trending();
                                    break;
                                default:
                                    subCategory();
                                    break;
                            }
                        } else {
                            // Offline, only the toast appears and the current rows stay, because
                            // no loader runs and the list is not cleared.
                            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                        }
                        // The spinner stops as soon as the request is started, not when it ends;
                        // the progress bar covers the wait instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        // First load when the view is created; without a network the screen shows only the toast,
        // with no rows and no "no data" text.
        if (Method.isNetworkAvailable(getActivity())) {
            switch (type) {
                case "nearby":
                    nearby();
                    break;
                case "trending":
                    trending();
                    break;
                default:
                    subCategory();
                    break;
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This page sets the shared static flag each time it becomes visible, as the profile
            // page does.
            Method.onBackPress = true;
        }
    }

    /**
     * Loads the events of the category in categoryId.
     */
    public void subCategory() {
        // The list is emptied and the adapter detached together, so the RecyclerView does not bind
        // positions from a list that the response is about to refill.
        subCategoryLists.clear();
        recyclerView.setAdapter(null);

        // Visible from here until one of the callbacks below hides it.
        progressBar.setVisibility(View.VISIBLE);

        // The category id is appended as it stands to the sub_category endpoint prefix.
        String url = Constant_Api.sub_category + categoryId;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String res = new String(responseBody);
                try {

                    JSONObject mainJson = new JSONObject(res);
                    // Here EVENT_APP is itself the array of events; in trending and nearby it is
                    // an object that holds the arrays.
                    JSONArray jsonArray = mainJson.getJSONArray("EVENT_APP");
                    // Every field is read with getString, so if any item lacks a key the whole
                    // response is abandoned in the catch block.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        String id = objJson.getString("id");
                        String cat_id = objJson.getString("cat_id");
                        String event_title = objJson.getString("event_title");
                        String event_description = objJson.getString("event_description");
                        String event_email = objJson.getString("event_email");
                        String event_phone = objJson.getString("event_phone");
                        String event_website = objJson.getString("event_website");
                        String event_address = objJson.getString("event_address");
                        String event_map_latitude = objJson.getString("event_map_latitude");
                        String event_map_longitude = objJson.getString("event_map_longitude");
                        String event_start_date = objJson.getString("event_start_date");
                        String event_start_time = objJson.getString("event_start_time");
                        String event_end_date = objJson.getString("event_end_date");
                        String event_end_time = objJson.getString("event_end_time");
                        String event_logo = objJson.getString("event_logo");
                        String event_logo_thumb = objJson.getString("event_logo_thumb");
                        String event_banner = objJson.getString("event_banner");
                        String event_banner_thumb = objJson.getString("event_banner_thumb");
                        // Items are appended in response order, so list position i matches array
                        // item i, and the click callback relies on that.
                        subCategoryLists.add(new SubCategoryList(id, cat_id, event_title, event_description, event_email, event_phone, event_website, event_address, event_map_latitude, event_map_longitude, event_start_date, event_start_time, event_end_date, event_end_time, event_logo, event_logo_thumb, event_banner, event_banner_thumb));
                    }

                    // An empty result shows the "no data" text in place of the rows.
                    if (subCategoryLists.size() == 0) {
                        textView_no_data_found.setVisibility(View.VISIBLE);
                    } else {
                        textView_no_data_found.setVisibility(View.GONE);
                        subCategoryAdapter = new SubCategoryAdapter(getActivity(), subCategoryLists, method);
                        // A new adapter is attached only on this path, so after an empty or failed
                        // load the recycler has none.
                        recyclerView.setAdapter(subCategoryAdapter);
                        // Set after the adapter so that the new rows run the layout animation on
                        // their first layout.
                        recyclerView.setLayoutAnimation(animation);
                    }

                    progressBar.setVisibility(View.GONE);


                } catch (JSONException e) {
                    // Items parsed before the bad one stay in the list, but no adapter shows them,
                    // and the "no data" text keeps the state it had before.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The list is already empty and detached at this point, so the screen stays blank
                // until the next refresh.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the trending events near the stored location.
     */
    public void trending() {
        subCategoryLists.clear();
        recyclerView.setAdapter(null);

        progressBar.setVisibility(View.VISIBLE);

        // The URL is the prefix, then the stored latitude, "&user_long=" and the stored longitude;
        // latitude "1.5" and longitude "2.5" give the prefix plus "1.5&user_long=2.5". nearby
        // builds the same URL.
        String url = Constant_Api.trending_nearby_url + Constant_Api.stringLatitude + "&user_long=" + Constant_Api.stringLongitude;

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String res = new String(responseBody);
                try {

                    JSONObject mainJson = new JSONObject(res);
                    // EVENT_APP is an object in this response; this loader reads its
                    // "trending_events" array, and a response without that key ends in the catch
                    // block.
                    JSONObject mainObject = mainJson.getJSONObject("EVENT_APP");
                    JSONArray jsonArray = mainObject.getJSONArray("trending_events");
                    // The same eighteen fields as subCategory are read, and each one is required.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        String id = objJson.getString("id");
                        String cat_id = objJson.getString("cat_id");
                        String event_title = objJson.getString("event_title");
                        String event_description = objJson.getString("event_description");
                        String event_email = objJson.getString("event_email");
                        String event_phone = objJson.getString("event_phone");
                        String event_website = objJson.getString("event_website");
                        String event_address = objJson.getString("event_address");
                        String event_map_latitude = objJson.getString("event_map_latitude");
                        String event_map_longitude = objJson.getString("event_map_longitude");
                        String event_start_date = objJson.getString("event_start_date");
                        String event_start_time = objJson.getString("event_start_time");
                        String event_end_date = objJson.getString("event_end_date");
                        String event_end_time = objJson.getString("event_end_time");
                        String event_logo = objJson.getString("event_logo");
                        String event_logo_thumb = objJson.getString("event_logo_thumb");
                        String event_banner = objJson.getString("event_banner");
                        String event_banner_thumb = objJson.getString("event_banner_thumb");
                        subCategoryLists.add(new SubCategoryList(id, cat_id, event_title, event_description, event_email, event_phone, event_website, event_address, event_map_latitude, event_map_longitude, event_start_date, event_start_time, event_end_date, event_end_time, event_logo, event_logo_thumb, event_banner, event_banner_thumb));
                    }

                    // Same outcome rule as subCategory: no items shows the "no data" text;
                    // otherwise a fresh adapter and the layout animation are applied.
                    if (subCategoryLists.size() == 0) {
                        textView_no_data_found.setVisibility(View.VISIBLE);
                    } else {
                        textView_no_data_found.setVisibility(View.GONE);
                        subCategoryAdapter = new SubCategoryAdapter(getActivity(), subCategoryLists, method);
                        recyclerView.setAdapter(subCategoryAdapter);
                        recyclerView.setLayoutAnimation(animation);
                    }

                    progressBar.setVisibility(View.GONE);


                } catch (JSONException e) {
                    // As in subCategory, partly parsed items stay in the list without an adapter
                    // to show them.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The request failed after the list was cleared, so nothing is shown until the
                // next refresh.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the nearby events; it sends the same request as trending and differs only in the array
     * it reads.
     */
    public void nearby() {
        subCategoryLists.clear();
        recyclerView.setAdapter(null);

        progressBar.setVisibility(View.VISIBLE);

        // Latitude and longitude are read from Constant_Api when this method runs, so later
        // changes to them apply only from the next load.
        String url = Constant_Api.trending_nearby_url + Constant_Api.stringLatitude + "&user_long=" + Constant_Api.stringLongitude;

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String res = new String(responseBody);
                try {

                    JSONObject mainJson = new JSONObject(res);
                    JSONObject mainObject = mainJson.getJSONObject("EVENT_APP");
                    // Reads "nearby_events" from the EVENT_APP object; a response without that key
                    // falls into the catch block.
                    JSONArray jsonArray = mainObject.getJSONArray("nearby_events");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        String id = objJson.getString("id");
                        String cat_id = objJson.getString("cat_id");
                        String event_title = objJson.getString("event_title");
                        String event_description = objJson.getString("event_description");
                        String event_email = objJson.getString("event_email");
                        String event_phone = objJson.getString("event_phone");
                        String event_website = objJson.getString("event_website");
                        String event_address = objJson.getString("event_address");
                        String event_map_latitude = objJson.getString("event_map_latitude");
                        String event_map_longitude = objJson.getString("event_map_longitude");
                        String event_start_date = objJson.getString("event_start_date");
                        String event_start_time = objJson.getString("event_start_time");
                        String event_end_date = objJson.getString("event_end_date");
                        String event_end_time = objJson.getString("event_end_time");
                        String event_logo = objJson.getString("event_logo");
                        String event_logo_thumb = objJson.getString("event_logo_thumb");
                        String event_banner = objJson.getString("event_banner");
                        String event_banner_thumb = objJson.getString("event_banner_thumb");
                        subCategoryLists.add(new SubCategoryList(id, cat_id, event_title, event_description, event_email, event_phone, event_website, event_address, event_map_latitude, event_map_longitude, event_start_date, event_start_time, event_end_date, event_end_time, event_logo, event_logo_thumb, event_banner, event_banner_thumb));
                    }

                    // No items shows the "no data" text; otherwise a fresh adapter is built with
                    // the shared Method, so taps here reach the same recent-events callback.
                    if (subCategoryLists.size() == 0) {
                        textView_no_data_found.setVisibility(View.VISIBLE);
                    } else {
                        textView_no_data_found.setVisibility(View.GONE);
                        subCategoryAdapter = new SubCategoryAdapter(getActivity(), subCategoryLists, method);
                        recyclerView.setAdapter(subCategoryAdapter);
                        recyclerView.setLayoutAnimation(animation);
                    }

                    progressBar.setVisibility(View.GONE);


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors only hide the bar; the recycler stays without an adapter.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the bar is hidden; the list stays cleared and detached.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
