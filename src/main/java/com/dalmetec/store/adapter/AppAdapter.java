/*
 * Shows a list of AppModel items in a RecyclerView, each row with a title and an icon loaded by
 * Picasso. The constructors keep the list they are given, and onBindViewHolder reads it by
 * position. Tapping a row's install area opens the item's link in an outside app and then shows a
 * SuperToast.
 */
package com.dalmetec.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.support.SuperToast;
import com.dalmetec.store.R;
import com.dalmetec.store.model.AppModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.MyViewHolder> {
    private List<AppModel> appList = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    int views = -1;

    String curent;
    String max;
    int pos_;
    boolean isdownload = false;
    long curenttime = 0;

    public AppAdapter(ArrayList<AppModel> appList, Context context, int layout) {
        this.appList = appList;
        inflater = LayoutInflater.from(context);
        this.context = context;
        views = layout;
    }

    public AppAdapter(List<AppModel> appList, Context context) {
        this.appList = appList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout_app row; attachToRoot is false because the
        // RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.layout_app, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position comes from the RecyclerView and indexes appList directly, so the list must not
        // change size without notifying the adapter.
        final AppModel appItem = appList.get(position);
        if (appList.size() > 0 && position >= 0) {
            // A null title or icon clears what a recycled row showed before.
            if (holder.tvTitle != null) {
                holder.tvTitle.setText(appItem.getTitle());
            }
            if (holder.imgIcon != null) {
                Picasso.with(context)
                        .load(appItem.getIcon())
                        .into(holder.imgIcon);
            }

            // A new listener is set on each bind, so a recycled row opens the link of the item it
            // now shows, captured here as appItem.
            holder.layout_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appItem.getLink()));
                    // NEW_TASK lets startActivity work when context is not an Activity, such as an
                    // application context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    SuperToast.Custom(context);


                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        private TextView tvContent;
        private TextView tvPoint;
        private ImageView imgIcon;
        private LinearLayout layout_install;
        private LinearLayout layout_pending;
        private Button btnInstall;

        public MyViewHolder(View itemView) {
            super(itemView);
            // findViewById gives null for an id the row layout lacks, which is why tvTitle and
            // imgIcon are checked before use.
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            layout_install = (LinearLayout) itemView.findViewById(R.id.layout_install);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
        }
    }
}
