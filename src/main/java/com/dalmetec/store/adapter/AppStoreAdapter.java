/*
 * Fills a plain Android list adapter with AppModel rows, each showing icon, title, description,
 * size and rating, styled from a map of colors. Callers set it up through setters: setAppModel,
 * setColors and setAdsListener must run before the first getCount, getView or tap. setLayout is
 * optional and falls back to custom_item_app_list. A tap on a row with a link reports the link and
 * package name to the AdsListener and then opens the link.
 */
package com.dalmetec.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmetec.store.R;
import com.dalmetec.store.model.AppModel;
import com.dalmetec.store.view.SuggestAppView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class AppStoreAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * getView reads the keys background, radius, title, description and free. A missing color key
     * leaves that part unstyled, but radius must be present whenever background is, since its
     * value is unboxed for the comparison.
     */
    private Map<String, Integer> colors;
    private Integer layout;
    /**
     * These view fields hold only the row most recently built by getView; the click handlers read
     * from appModel by position, not from these fields.
     */
    private LinearLayout itemLayout;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSize;
    private TextView tvFree;
    private ImageView imgIcon;
    private RatingBar ratingBar;
    SuggestAppView.AdsListener adsListener;
    private ArrayList<AppModel> appModel;

    public AppStoreAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setAppModel(ArrayList<AppModel> results) {
        appModel = results;
    }

    public void setAdsListener(SuggestAppView.AdsListener adsListener) {
        this.adsListener = adsListener;
    }

    public void setColors(Map<String, Integer> colors) {
        this.colors = colors;
    }

    public void setLayout(Integer layout) {
        this.layout = layout;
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
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // from the layout's own defaults.
        View view;
        if (layout == null) {
            view = mInflater.inflate(R.layout.custom_item_app_list, null);
        } else {
            view = mInflater.inflate(layout, null);
        }

        imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvSize = (TextView) view.findViewById(R.id.tvSize);
        tvFree = (TextView) view.findViewById(R.id.free);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        // With two or more apps the row gets MATCH_PARENT width, WRAP_CONTENT height and a 4-pixel
        // right margin; a single app leaves the row's params untouched.
        if (appModel.size() > 1) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, 0, 4, 0);
            itemLayout.setLayoutParams(llp);
        }
        if (colors.get("background") != null) {
            // For example, background white with radius 8 gives a white fill with 8-pixel rounded
            // corners; a radius of 0 or less keeps square corners.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(colors.get("background"));
            if (colors.get("radius") > 0) {
                gd.setCornerRadius(colors.get("radius"));
            }
            itemLayout.setBackgroundDrawable(gd);
        }
        if (colors.get("title") != null) {
            tvTitle.setTextColor(colors.get("title"));
        }
        if (colors.get("description") != null) {
            tvContent.setTextColor(colors.get("description"));
        }
        if (colors.get("free") != null) {
            tvFree.setTextColor(colors.get("free"));
        }
        if (ratingBar != null) {
            // A rate of 0 or below leaves the rating bar at its layout default.
            if (appModel.get(position).getRate() > 0) {
                ratingBar.setRating(appModel.get(position).getRate());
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
                    // Rows whose link is null ignore taps. Otherwise the listener is told first,
                    // so its callback runs before the outside app is started.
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
