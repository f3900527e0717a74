/*
 * Exercises the event screens against the local server: the first page of MainActivity,
 * pull-to-refresh, lists picked from the menu and the offline toast. It also follows tapped rows
 * into the recently viewed list and the detail screen. Lists are compared through ids, so each
 * expected string depends on the server's answers.
 */
package com.dorvaza.eventostemuco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorvaza.eventostemuco.Activity.EventDetail;
import com.dorvaza.eventostemuco.Activity.MainActivity;
import com.dorvaza.eventostemuco.Activity.RecentEvent;
import com.dorvaza.eventostemuco.Fragment.SubCategoryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class EventListTest extends AppTest {

    /**
     * Concatenates the event ids of every list fragment in the fragment manager; for example, ids
     * 4, 7, 1, 3 and 5 give "47135".
     */
    private static String ids(MainActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SubCategoryFragment)
                .flatMap(f -> ((SubCategoryFragment) f).subCategoryLists.stream()).map(e -> e.getId()).reduce("", String::concat);
    }

    @Test
    public void listsLoadReloadAndFollowTheMenu() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        awaitRows(activity);
        assertEquals("47135", ids(activity));
        View progressBar = activity.findViewById(R.id.progressbar_sub_category);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh_sub_category);
        RecyclerView list = activity.findViewById(R.id.recyclerView_sub_category);
        // Calls the refresh listener directly through its private field instead of performing a
        // swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Right after a refresh the list is cleared and the progress bar shown, before the new
        // answer arrives.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(0, list.getChildCount());
        await(() -> ids(activity).equals("47135") && progressBar.getVisibility() == View.GONE);

        // Items 3 and 1 are picked in a row, and only the last pick's list, "513246", may remain.
        shadowOf(activity).clickMenuItem(3);
        shadowOf(activity).clickMenuItem(1);
        await(() -> ids(activity).equals("513246"));
        shadowOf(activity).clickMenuItem(3);
        await(() -> ids(activity).equals("34"));
        awaitRows(activity);
        // Item 5 leads to an empty list, so the empty-list text must appear.
        shadowOf(activity).clickMenuItem(5);
        await(() -> activity.findViewById(R.id.textView_sub_category_fragment).getVisibility() == View.VISIBLE);
    }

    @Test
    public void offlineListShowsAToast() {
        // With no active network, the list screen must toast the internet-connection message at
        // once.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(app.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedEventsAreRecordedOnceNewestFirstAndOpened() throws Exception {
        RecentEvent none = Robolectric.setupActivity(RecentEvent.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.textView_sub_category_fragment).getVisibility());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        awaitRows(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView_sub_category);
        // Taps rows 1, 0 and 1 again. The repeat must not add a second record.
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Row 1 of "47135" holds id 7, and it was both the first and the last row tapped.
        assertEquals("7 simple sub", detail.getStringExtra("id") + " " + detail.getStringExtra("type") + " " + detail.getStringExtra("type_update"));

        RecentEvent recent = Robolectric.setupActivity(RecentEvent.class);
        awaitRows(recent);
        RecyclerView rows = recent.findViewById(R.id.recyclerView_sub_category);
        // Three taps on two distinct events leave exactly two rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Newest first puts id 4 at row 0 and id 7, tapped first, at row 1, whose detail title is
        // then checked.
        rows.getChildAt(1).performClick();
        assertEquals("Football: Deportes Temuco", titleOf(shadowOf(recent).getNextStartedActivity()));
        // Id 99 has no event, so the detail screen must show the no-data string.
        assertEquals(app.getString(R.string.no_data), titleOf(new Intent(app, EventDetail.class).putExtra("id", "99")));
    }

    private static String titleOf(Intent intent) throws InterruptedException {
        // Builds and sets up EventDetail with the given intent, then waits until the asynchronous
        // answer has put text in the title.
        TextView title = Robolectric.buildActivity(EventDetail.class, intent).setup().get().findViewById(R.id.textView_title_event_detail);
        await(() -> title.length() > 0);
        return title.getText().toString();
    }
}
