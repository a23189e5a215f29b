/*
 * Fetches one default banner from the API server on a worker thread, then builds and shows it on
 * the UI thread. The view is inflated from a layout, styled with colors and margins from the
 * shared config map, filled with the title, description, icon, banner image and click URL from the
 * response, and added to adContainer. Each outcome goes to both the public OnAdViewListener and
 * the internal listener, and onFalse lets AdView's chain move to the next network. Request, fail,
 * click and display events are counted through NetworkUtils.logAdRequest under the network label
 * "default". The context must be an Activity, because results are posted with runOnUiThread.
 */
package com.appsflyer.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.ResourceUtils;
import com.appsflyer.adx.utils.UtilsX;

import io.monsterx.sdk.banner.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Default extends BaseAd {
    /**
     * This field hides BaseAd.config, but the constructor sets both to the same map, and the code
     * below reads this one.
     */
    private HashMap<String, String> config;

    protected TextView adTitle, adDesc, btnInstall, txtDown, adBlade;
    protected ImageView adBigImage, adIcon;
    protected FrameLayout adFrame;
    private FrameLayout adView;
    /**
     * This label names the network both in tracking calls and in the Ad objects passed to
     * adListener.
     */
    private String network = "default";

    private DeviceInfoUtils deviceInfoUtils;

    /**
     * The signature matches the constructor that AdView looks up by reflection, so the server's
     * network list can name this class.
     */
    public Default(Context context,String networkPlacementId,String placementId,HashMap<String,String> config, LinearLayout adContainer, OnAdViewListener adListener){
        super(context,networkPlacementId,placementId,config,adContainer,adListener);
        this.config = config;
        deviceInfoUtils = new DeviceInfoUtils(context);
    }

    /**
     * Only AD_SMALL is compared in getBanner, and any other value takes the else branch.
     */
    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setAdContainer(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    /**
     * This sets the same field as BaseAd.setAdListener, so whichever is called last wins.
     */
    public void setListener(InternalAdListerner listener) {
        this.internalAdListerner = listener;
    }

    /**
     * This must run after inflation and before styling, because the styling and binding code
     * dereferences these fields. If an id is missing from the layout, the later setter throws, and
     * the catch reports a failure.
     */
    private void initView(View rootView){

        adBigImage = (ImageView) rootView.findViewById(R.id.adBigImage);
        adIcon = (ImageView)rootView.findViewById(R.id.adIcon);
        adTitle = (TextView)rootView.findViewById(R.id.adTitle);
        adDesc = (TextView)rootView.findViewById(R.id.adDesc);
        btnInstall = (TextView)rootView.findViewById(R.id.btnInstall);
        txtDown = (TextView)rootView.findViewById(R.id.txtDown);
        adBlade = (TextView)rootView.findViewById(R.id.adBlade);
        // This is the view with the id adContainer inside the inflated layout. It is not the
        // LinearLayout held in the adContainer field.
        adFrame = (FrameLayout) rootView.findViewById(R.id.adContainer);

    }

    /**
     * With no container, nothing is requested and neither listener is called.
     */
    public void getBanner(){

        if (adContainer!=null){

            // The container is cleared on the calling thread before the request, so a failed
            // request leaves it empty.
            adContainer.removeAllViews();

            // The blocking network call runs off the UI thread. Only view work is posted back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // create request data
                        Map<String,String> params = deviceInfoUtils.creatDeviceInfoParams();

                        // add action key to params
                        params.put("action","request_default_ad");
                        // placementId is the AdView placement, and networkPlacementId is this
                        // entry's id taken from the server's network list.
                        params.put("placement_id", placementId);
                        params.put("network_placement_id",networkPlacementId);
                        params.put("placement_type","banner");

                        // tracking how many request fom default ads
                        NetworkUtils.logAdRequest(context,placementId, network, "request");

                        // create request with post method
                        String s = NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(),params);

                        // Any parse failure here goes to the outer catch, which reports onError
                        // and onFalse.
                        JSONObject responseData = new JSONObject(s);
                        // Status 0 is logged as a fail, and the catch below tells both listeners,
                        // so the chain advances to the next ad.
                        if (responseData.has("status") && responseData.getInt("status")==0){
                            NetworkUtils.logAdRequest(context,placementId, network, "fail");
                            throw new Exception("#no default ad for " + networkPlacementId);
                        }else{
                            // A response without "data" throws JSONException here, which is also
                            // handled by the outer catch.
                            JSONObject data = responseData.getJSONObject("data");
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs on the UI thread. Any exception from binding or
                                    // styling is caught below, so the ad counts as failed and is
                                    // never added.
                                    try{

                                        LayoutInflater inflater = LayoutInflater.from(context);
                                        
                                        // Both branches inflate the same layout, which is then bound
                                        // and shown whatever the size.
                                        if (adSize.equals(AD_SMALL)){
                                            // attachToRoot is false, so the view is added later
                                            // with its own layout params.
                                            adView = (FrameLayout) inflater.inflate(R.layout.ad_style_big_head, adContainer, false);
                                        }else {

                                            adView = (FrameLayout) inflater.inflate(R.layout.ad_style_big_head, adContainer, false);
                                        }
                                        initView(adView);
                                        // Create layout params
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                                        
                                        // check the user has config ad
                                        if (null!=config){

                                            // init title of ad
                                            if (config.get(AdView.AD_TITLE_COLOR)!=null){
                                                // Color.parseColor throws on a malformed value. For
                                                // example, "#F00" fails while "#FF0000" works, and
                                                // the whole ad then fails through the catch below.
                                                adTitle.setTextColor(Color.parseColor(config.get(AdView.AD_TITLE_COLOR)));
                                            }
                                            
                                            // init description of ad
                                            if (config.get(AdView.AD_DESC_COLOR)!=null){
                                                adDesc.setTextColor(Color.parseColor(config.get(AdView.AD_DESC_COLOR)));
                                            }

                                            // init background color of button
                                            if (config.get(AdView.AD_BUTTON_COLOR)!=null){
                                                // If the button border color is also set, the
                                                // drawable below replaces this background color.
                                                btnInstall.setBackgroundColor(Color.parseColor(config.get(AdView.AD_BUTTON_COLOR)));
                                            }

                                            // init border color of button
                                            if (config.get(AdView.AD_BUTTON_BORDER_COLOR)!=null){
                                                GradientDrawable groundDrawable = new GradientDrawable();
                                                // GradientDrawable takes pixels, so the corners are
                                                // 2 px and the stroke is 1 px wide, with a
                                                // transparent fill.
                                                groundDrawable.setCornerRadius(2);
                                                groundDrawable.setStroke(1, Color.parseColor(config.get(AdView.AD_BUTTON_BORDER_COLOR)));
                                                btnInstall.setBackgroundDrawable(groundDrawable);
                                            }

                                            // init text color fo button
                                            if (config.get(AdView.AD_BUTTON_TEXT_COLOR)!=null){
                                                btnInstall.setTextColor(Color.parseColor(config.get(AdView.AD_BUTTON_TEXT_COLOR)));
                                            }

                                            // init background of ad container
                                             if (config.get(AdView.AD_BACKGROUND_COLOR)!=null){
                                                // If the border color is also set, the drawable
                                                // below replaces this background color.
                                                adFrame.setBackgroundColor(Color.parseColor(config.get(AdView.AD_BACKGROUND_COLOR)));
                                            }

                                            // init border of ad container
                                             if (config.get(AdView.AD_BORDER_COLOR)!=null){
                                                GradientDrawable groundDrawable = new GradientDrawable();
                                                groundDrawable.setCornerRadius(2);
                                                groundDrawable.setStroke(1, Color.parseColor(config.get(AdView.AD_BORDER_COLOR)));
                                                adFrame.setBackgroundDrawable(groundDrawable);
                                            }

                                            // if  user has config margin , this code will resolve it
                                            int marginLeft,marginRight,marginTop,marginBottom;
                                            // Values from parseAttrsToConfig are integer strings,
                                            // and "0" is used when an XML attribute is unset. A
                                            // non-numeric value throws NumberFormatException,
                                            // which makes the ad fail.
                                            marginLeft=marginRight=marginTop=marginBottom=0;
                                            if (config.get(AdView.AD_MARGIN_LEFT)!=null){
                                                marginLeft = Integer.parseInt(config.get(AdView.AD_MARGIN_LEFT));
                                            }

                                            if (config.get(AdView.AD_MARGIN_RIGHT)!=null){
                                                marginRight = Integer.parseInt(config.get(AdView.AD_MARGIN_RIGHT));
                                            }

                                            if (config.get(AdView.AD_MARGIN_BOTTOM)!=null){
                                                marginBottom = Integer.parseInt(config.get(AdView.AD_MARGIN_BOTTOM));
                                            }

                                            if (config.get(AdView.AD_MARGIN_TOP)!=null){
                                                marginTop = Integer.parseInt(config.get(AdView.AD_MARGIN_TOP));
                                            }
                                            // setMargins takes the order left, top, right, bottom,
                                            // in pixels.
                                            lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                                        }

                                        // insert into content view;
                                        adTitle.setText(data.getString("title"));
                                        // A missing field throws JSONException before the view is
                                        // added, so nothing partial is shown.
                                        adDesc.setText(data.getString("description"));
                                        // The placeholder resources stand in until the images
                                        // load.
                                        NetworkUtils.loadImageToImageView(adIcon, data.getString("icon"), ResourceUtils.DEFAULT_BLANK_ICON);
                                        NetworkUtils.loadImageToImageView(adBigImage, data.getString("banner"), ResourceUtils.DEFAULT_BACKGOUND);

                                        // action click of ads
                                        final String link = data.getString("url");
                                        // A click opens the URL with ACTION_VIEW, then tells the
                                        // internal listener and logs the click.
                                        adFrame.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent goBrowser=new Intent(Intent.ACTION_VIEW);
                                                // FLAG_ACTIVITY_NEW_TASK starts the target activity
                                                // in a new task.
                                                goBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                goBrowser.setData(Uri.parse(link));
                                                context.startActivity(goBrowser);

                                                // show click action to user View
                                                if (internalAdListerner!=null){
                                                    internalAdListerner.onClick();
                                                }
                                                // tracking how many click came from default ads
                                                NetworkUtils.logAdRequest(context,placementId, network, "click");
                                            }
                                        });

                                        // insert ad content to container
                                        adContainer.addView(adView, lp);

                                        // dispatch user action show ad success
                                        if (internalAdListerner!=null){
                                            // onShow follows addView. The chain listeners built in
                                            // AdView leave onShow empty.
                                            internalAdListerner.onShow();
                                        }
                                        if (adListener!=null){
                                            // The public listener receives the network label and
                                            // this entry's networkPlacementId.
                                            adListener.onDisplayed(new Ad(network,networkPlacementId));
                                        }

                                        // tracking how many impression from default ads
                                        NetworkUtils.logAdRequest(context,placementId, network, "display");

                                    } catch (JSONException e) {
                                        // The JSONException handler must come before the general
                                        // one to compile. Both handlers report the failure the
                                        // same way.
                                        LogUtils.logError(e);
                                        if (adListener!=null){
                                            adListener.onError(new Ad(network,networkPlacementId));
                                        }

                                        // dispatch ad failed
                                        if (internalAdListerner!=null){
                                            internalAdListerner.onFalse();
                                        }
                                    } catch (Exception e) {
                                        LogUtils.logError(e);
                                        if (adListener!=null){
                                            adListener.onError(new Ad(network,networkPlacementId));
                                        }

                                        // dispatch ad failed
                                        if (internalAdListerner!=null){
                                            internalAdListerner.onFalse();
                                        }
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        // The listeners are told on the UI thread, where the next ad of the chain
                        // touches its views.
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adListener!=null){
                                    adListener.onError(new Ad(network,networkPlacementId));
                                }

                                // dispatch ad failed
                                if (internalAdListerner!=null){
                                    internalAdListerner.onFalse();
                                }
                            }
                        });
                        // The error is logged after the listener calls are posted, and those calls
                        // run later on the UI thread.
                        LogUtils.log(e);
                    }
                }
            }).start();

        }
    }

    @Override
    public void showAd() {
        // AdView calls this on the first entry of the chain, and the previous entry's onFalse
        // calls it on each later entry.
        getBanner();
    }
}
