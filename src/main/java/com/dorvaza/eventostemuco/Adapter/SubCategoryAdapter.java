/*
 * Binds SubCategoryList items to rows of the sub_category_adapter layout. Each row loads the logo
 * thumbnail with Picasso and shows the title above the start date and time. A click is not handled
 * here but forwarded as the row's position to Method.interstitialAdShow, which passes it on to the
 * callback the caller gave Method. The adapter keeps the list reference it was given.
 */
package com.dorvaza.eventostemuco.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorvaza.eventostemuco.Item.SubCategoryList;
import com.dorvaza.eventostemuco.R;
import com.dorvaza.eventostemuco.Util.Method;

import java.util.List;

/**
 * Rows of an event list: logo, title, start date and time. A tapped row goes through Method.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    private Activity activity;
    private List<SubCategoryList> subCategoryLists;
    /**
     * Must have been built with a click callback, since every row click goes through it.
     */
    private Method method;

    public SubCategoryAdapter(Activity activity, List<SubCategoryList> subCategoryLists, Method method) {
        this.activity = activity;
        this.subCategoryLists = subCategoryLists;
        this.method = method;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.sub_category_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SubCategoryList item = subCategoryLists.get(position);
        Picasso.get().load(item.getEvent_logo_thumb()).placeholder(R.drawable.event_placeholder).into(holder.imageView);
        // For example, the title line, then "<start date> <start time>" on the next line.
        holder.textView.setText(item.getEvent_title() + "\n" + item.getEvent_start_date() + " " + item.getEvent_start_time());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so it
                // reflects the row's current place.
                method.interstitialAdShow(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return subCategoryLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView_sub_category_adapter);
            textView = itemView.findViewById(R.id.textView_sub_category_adapter);
        }
    }
}
