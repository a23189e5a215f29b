package com.appsflyer.adx;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads up to five native ads through a NativeAdsManager into adContainer and reports the result
 * to both the internal listener and the OnAdViewListener.
 */
public class Facebook extends BaseAd {
	private String network = "facebook";
	private NativeAdsManager nativeAd;
	private LinearLayout nativeLayout;
	private HashMap<String, String> config;
	private OnNativeFacebookListener nativeListener;
	
	public Facebook(Context context, String networkPlacementId, String placementId, HashMap<String, String> config, LinearLayout adContainer, OnAdViewListener adListener) {
		super(context, networkPlacementId, placementId, config, adContainer, adListener);
		this.config = config;

		// The test device is registered once for each instance created. An empty value skips
		// registration.
		if(!UtilsX.getFacebookTestDeviceV2(context).isEmpty()){
			List<String> testDevices = new ArrayList<String>();
			testDevices.add(UtilsX.getFacebookTestDeviceV2(context));
			AdSettings.addTestDevices(testDevices);
		}
	}
	
	public void setAdSize(String adsize) {
		this.adSize = adsize;
	}
	
	public void setAdContainer(LinearLayout linearLayout) {
		this.adContainer = linearLayout;
	}
	
	public void setListener(InternalAdListerner listener){
		this.internalAdListerner = listener;
	}

	public void getNative() {
		if(adContainer != null){
			// Clears earlier ads so that repeated showAd calls do not stack views. If there is no
			// container, nothing is requested or logged.
			adContainer.removeAllViews();

			LogUtils.log("#facebook Load Native");
			// The 5 is the number of ads requested for the scroll view to page through.
			nativeAd = new NativeAdsManager(context, networkPlacementId, 5);
			nativeAd.setListener(new NativeAdsManager.Listener() {
				@Override
				public void onAdsLoaded() {
					NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes().setAutoplay(true);
					RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					adViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

					if (Facebook.this.config != null) {

						if (Facebook.this.config.get("ad_title_color") != null){
							// Color.parseColor throws IllegalArgumentException on a malformed
							// value, such as one without a leading '#'. The exception is raised
							// inside the load callback.
							viewAttributes.setTitleTextColor(Color.parseColor(Facebook.this.config.get("ad_title_color")));
						}

						if (Facebook.this.config.get("ad_description_color") != null) {
							viewAttributes.setDescriptionTextColor(Color.parseColor(Facebook.this.config.get("ad_description_color")));
						}

						if (Facebook.this.config.get("ad_button_color") != null) {
							viewAttributes.setButtonColor(Color.parseColor(Facebook.this.config.get("ad_button_color")));
						}

						if (Facebook.this.config.get("ad_button_text_color") != null) {
							viewAttributes.setButtonTextColor(Color.parseColor(Facebook.this.config.get("ad_button_text_color")));
						}

						if (Facebook.this.config.get("ad_background_color") != null) {
							viewAttributes.setBackgroundColor(Color.parseColor(Facebook.this.config.get("ad_background_color")));
						}

						int left = 0;
						int right = 0;
						int bottom = 0;
						int top = 0;

						if (Facebook.this.config.get("ad_margin_left") != null) {
							// Integer.parseInt throws on a non-numeric value. The number is used
							// as raw pixels, not dp.
							left = Integer.parseInt(Facebook.this.config.get("ad_margin_left"));
						}

						if (Facebook.this.config.get("ad_margin_right") != null) {
							right = Integer.parseInt(Facebook.this.config.get("ad_margin_right"));
						}

						if (Facebook.this.config.get("ad_margin_bottom") != null) {
							bottom = Integer.parseInt(Facebook.this.config.get("ad_margin_bottom"));
						}

						if (Facebook.this.config.get("ad_margin_top") != null) {
							top = Integer.parseInt(Facebook.this.config.get("ad_margin_top"));
						}

						// setMargins takes the order left, top, right, bottom. With config margins
						// left=8, top=4, right=8, bottom=0, the call is setMargins(8, 4, 8, 0).
						adViewParams.setMargins(left, top, right, bottom);
					}
					
					// nativeLayout is never assigned here, so this branch always builds a scroll
					// view. The else branch hands one ad to nativeListener instead of rendering
					// it.
					if(nativeLayout == null){
						View adViewFB;
						// adSize must be set before the ads load, or this throws. Only the exact
						// value "small" gives the 100-height view, and any other value gives the
						// 300-height view.
						if(Facebook.this.adSize.equals("small")){
							adViewFB = new NativeAdScrollView(Facebook.this.context, Facebook.this.nativeAd, NativeAdView.Type.HEIGHT_100, viewAttributes);
						}else{
							adViewFB = new NativeAdScrollView(Facebook.this.context, Facebook.this.nativeAd, NativeAdView.Type.HEIGHT_300, viewAttributes);
						}
						
						Facebook.this.adContainer.addView(adViewFB, adViewParams);
					}
					else{
						NativeAd adContent = Facebook.this.nativeAd.nextNativeAd();
						if (Facebook.this.nativeListener != null) {
							Facebook.this.nativeListener.onSuccess(adContent, Facebook.this.adContainer);
						}
					}
					
					if(Facebook.this.internalAdListerner != null){
						// Both listeners are told on every successful load, including the
						// nativeListener path, even when nativeListener is null.
						Facebook.this.internalAdListerner.onShow();
					}

					if(Facebook.this.adListener != null){
						Facebook.this.adListener.onDisplayed(new Ad(Facebook.this.network, Facebook.this.networkPlacementId));
					}

					NetworkUtils.logAdRequest(Facebook.this.context, Facebook.this.placementId, Facebook.this.network, "display");
				}

				@Override
				public void onAdError(AdError adError) {
					if(Facebook.this.internalAdListerner != null){
						// onFalse is the failure signal paired with onShow.
						Facebook.this.internalAdListerner.onFalse();
					}

					if(Facebook.this.adListener != null){
						Facebook.this.adListener.onError(new Ad(Facebook.this.network, Facebook.this.networkPlacementId));
					}

					NetworkUtils.logAdRequest(Facebook.this.context, Facebook.this.placementId, Facebook.this.network, "fail");

					LogUtils.log("#banner load " + Facebook.this.network + " => " + Facebook.this.networkPlacementId + " failed => " + adError.getErrorCode() + ":" + adError.getErrorMessage());
				}
			});

			// The "request" event is logged before loadAds, so it always comes before the
			// "display" or "fail" event for the same attempt.
			NetworkUtils.logAdRequest(context, placementId, network, "request");
			nativeAd.loadAds(NativeAd.MediaCacheFlag.ALL);
		}
	}

	@Override
	public void showAd() {
		getNative();
	}
}
