/*
 * Lists the events in the local recently viewed table, reusing the event-list fragment's layout.
 * onCreate disables pull-to-refresh and calls load(), which subclasses override to read another
 * source. Every path ends in showList, which hides the progress bar, shows the empty text for an
 * empty list and wires each row to open EventDetail.
 */
package com.dorvaza.eventostemuco.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvaza.eventostemuco.Adapter.SubCategoryAdapter;
import com.dorvaza.eventostemuco.DataBase.DatabaseHandler;
import com.dorvaza.eventostemuco.InterFace.InterstitialAdView;
import com.dorvaza.eventostemuco.Item.SubCategoryList;
import com.dorvaza.eventostemuco.R;
import com.dorvaza.eventostemuco.Util.Method;

import java.util.List;

/**
 * The recently viewed events, newest first, in the event list's layout.
 */
public class RecentEvent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_category_fragment);
        // The rows come straight from the database, so refreshing has nothing to reload.
        findViewById(R.id.swipeRefresh_sub_category).setEnabled(false);
        load();
    }

    /**
     * Overridable: MyEvent swaps in a network request and calls showList itself.
     */
    protected void load() {
        showList(new DatabaseHandler(this).getRecentEvent());
    }

    // A tapped row opens its event as the event list does.
    protected void showList(final List<SubCategoryList> list) {
        findViewById(R.id.progressbar_sub_category).setVisibility(View.GONE);
        // The empty text and the rows are exclusive. With no stored events, for example, the text
        // is visible and the adapter has zero rows.
        findViewById(R.id.textView_sub_category_fragment).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_sub_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SubCategoryAdapter(this, list, new Method(this, new InterstitialAdView() {
            @Override
            public void position(int pos) {
                // The captured list is the one the adapter shows, so pos indexes the tapped event.
                // EventDetail reads only "id" of these three extras.
                startActivity(new Intent(RecentEvent.this, EventDetail.class)
                        .putExtra("id", list.get(pos).getId())
                        .putExtra("type", "simple")
                        .putExtra("type_update", "sub"));
            }
        })));
    }
}
