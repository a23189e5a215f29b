/*
 * Shows a promotional dialog for one BannerModel, with its banner image, icon, title and
 * description, a close button, and a tappable area that opens the model's link. The constructor
 * inflates the layout and looks up the views once. setModel must be called before show, because
 * show reads the model on each call to bind views and listeners.
 */
package com.dalmetec.store.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmetec.store.R;
import com.dalmetec.store.model.BannerModel;

public class BannerDialog extends Dialog{
    private ImageView btnClosee;
    private ImageView imgIcon;
    private ImageView getOnGoogle;
    private ImageView banner;
    private TextView tvTitle,tvDes;
    private RelativeLayout container;
    private BannerModel model;
    private Context context;
    public BannerDialog(Context context){
        // Uses the AppCompat dialog theme instead of the default dialog style.
        super(context,R.style.Theme_AppCompat_Dialog);
        this.context=context;
        setContentView(R.layout.banner_dialog);
        btnClosee=(ImageView) findViewById(R.id.btnClosee);
        imgIcon=(ImageView) findViewById(R.id.imgIcon);
        getOnGoogle=(ImageView) findViewById(R.id.getOnGoogle);
        tvTitle=(TextView) findViewById(R.id.tvTitle);
        tvDes=(TextView) findViewById(R.id.tvDes);
        banner=(ImageView) findViewById(R.id.banner);
        container=(RelativeLayout) findViewById(R.id.rlBanner);
    }

    public void setModel(BannerModel model) {
        this.model = model;
    }

    @Override
    public void show() {
        btnClosee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A null model field leaves whatever the layout already shows; banner and icon are set as
        // bitmaps.
        if(model.getBanner()!=null){
            banner.setImageBitmap(model.getBanner());
        }
        if(model.getIcon()!=null){
            imgIcon.setImageBitmap(model.getIcon());
        }
        if(model.getTitle()!=null){
            tvTitle.setText(model.getTitle());
        }
        if(model.getDescription()!=null){
            tvDes.setText(model.getDescription());
        }
        // Tapping anywhere in the rlBanner container opens the link with ACTION_VIEW and closes
        // the dialog.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLink()));
                // The context may not be an Activity, and starting an activity from a non-Activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(browserIntent);
                dismiss();
            }
        });
        // Called last so the dialog appears with its data and listeners already in place.
        super.show();
    }
}
