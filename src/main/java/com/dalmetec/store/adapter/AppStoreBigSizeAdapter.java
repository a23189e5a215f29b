/*
 * Lists AppModel items in the custom_item_app_bigsize row, which adds a large image to the icon,
 * title, description and size. The list and the AdsListener come in through the constructor.
 * getView builds each row from scratch and wires a tap to report the item's link and package to
 * the listener before opening the link.
 */
package com.dalmetec.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmetec.store.R;
import com.dalmetec.store.model.AppModel;
import com.dalmetec.store.view.SuggestAppView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppStoreBigSizeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSize;
    private ImageView imgImage;
    private ImageView imgIcon;
    private LinearLayout itemLayout;

    SuggestAppView.AdsListener adsListener;
    /**
     * The list is kept as passed, not copied; getCount and the click handlers read it live, so
     * changes must be followed by notifyDataSetChanged.
     */
    private ArrayList<AppModel> appModel;

    public AppStoreBigSizeAdapter(Context context, ArrayList<AppModel> results, SuggestAppView.AdsListener adsListener) {
        appModel = results;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.adsListener = adsListener;
    }

    @Override
    public int getCount() {
        return appModel.size();
    }

    @Override
    public Object getItem(int position) {
        return appModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh row and the view fields are
        // overwritten with that row's children.
        View view = mInflater.inflate(R.layout.custom_item_app_bigsize, null);
        imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        imgImage = (ImageView) view.findViewById(R.id.imgImage);
        itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvSize = (TextView) view.findViewById(R.id.tvSize);

        if (imgImage != null) {
            // Only a non-null image URL is handed to Picasso; with none, the image view keeps what
            // the layout sets. The icon below is loaded without this check.
            if (appModel.get(position).getImage() != null) {
                Picasso.with(context)
                        .load(appModel.get(position).getImage())
                        .into(imgImage);
            }
        }
        if (tvContent != null) {
            tvContent.setText(appModel.get(position).getDescription());
        }
        if (tvTitle != null) {
            tvTitle.setText(appModel.get(position).getTitle());
        }
        if (tvSize != null) {
            tvSize.setText(appModel.get(position).getSize());
        }
        if (imgIcon != null) {
            Picasso.with(context)
                    .load(appModel.get(position).getIcon())
                    .into(imgIcon);
        }
        if (itemLayout != null) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured when the row was built, so a tap
                    // reads the item at that index at tap time; a null link makes the tap do
                    // nothing.
                    if (appModel.get(position).getLink() != null) {
                        adsListener.OnClick(appModel.get(position).getLink(), appModel.get(position).getPackagename());
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appModel.get(position).getLink()));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
            });
        }
        return view;
    }
}
