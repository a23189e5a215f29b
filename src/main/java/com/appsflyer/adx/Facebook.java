/*
 * Requests Facebook native ads and shows them inside the given container, reporting each step to
 * listeners and to NetworkUtils. showAd runs getNative, which clears the container, builds a
 * NativeAdsManager, attaches callbacks, logs "request" and starts loading. On success the callback
 * styles the ad from config colors and margins, then either adds a scrolling native view or passes
 * the next ad to nativeListener. It then fires onShow, onDisplayed and a "display" log. On failure
 * it fires onFalse, onError and a "fail" log instead.
 */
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

public class Facebook extends BaseAd {
	private String network = "facebook";
	private NativeAdsManager nativeAdsManager;
	private LinearLayout nativeLayout;
	private HashMap<String, String> config;
	private OnNativeFacebookListener nativeListener;
	
	/**
	 * Registers the test device with AdSettings, but only when UtilsX reports a non-empty id.
	 */
	public Facebook(Context context, String networkPlacementId, String placementId, HashMap<String, String> config, LinearLayout adContainer, OnAdViewListener adListener) {
		super(context, networkPlacementId, placementId, config, adContainer, adListener);
		this.config = config;

		if(!UtilsX.getFacebookTestDeviceV2(context).isEmpty()){
			List<String> testDevices = new ArrayList<String>();
			testDevices.add(UtilsX.getFacebookTestDeviceV2(context));
			AdSettings.addTestDevices(testDevices);
		}
	}
	
	/**
	 * adSize is read when ads load, so it must be set before that callback runs; equals is called
	 * on it there.
	 */
	public void setAdSize(String adsize) {
		this.adSize = adsize;
	}
	
	public void setAdContainer(LinearLayout linearLayout) {
		this.adContainer = linearLayout;
	}
	
	public void setListener(InternalAdListerner listener){
		this.internalAdListerner = listener;
	}

	/**
	 * Does nothing when no container is set. Otherwise any views already in the container are
	 * removed before the new ad is added.
	 */
	public void getNative() {
		if(adContainer != null){
			adContainer.removeAllViews();

			LogUtils.log("#facebook Load Native");
			// Asks Facebook for up to 5 ads; the scroll view pages through all of them, while the
			// listener path takes only one.
			nativeAdsManager = new NativeAdsManager(context, networkPlacementId, 5);
			nativeAdsManager.setListener(new NativeAdsManager.Listener() {
				@Override
				public void onAdsLoaded() {
					NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes().setAutoplay(true);
					RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					adViewParams.addRule(RelativeLayout.CENTER_VERTICAL);

					// Each color is applied only if present, and Color.parseColor throws on a
					// string it cannot parse, which aborts the whole success callback.
					if (config != null) {

						if (config.get(AdView.AD_TITLE_COLOR) != null){
							viewAttributes.setTitleTextColor(Color.parseColor(config.get(AdView.AD_TITLE_COLOR)));
						}

						if (config.get(AdView.AD_DESC_COLOR) != null) {
							viewAttributes.setDescriptionTextColor(Color.parseColor(config.get(AdView.AD_DESC_COLOR)));
						}

						if (config.get(AdView.AD_BUTTON_COLOR) != null) {
							viewAttributes.setButtonColor(Color.parseColor(config.get(AdView.AD_BUTTON_COLOR)));
						}

						if (config.get(AdView.AD_BUTTON_TEXT_COLOR) != null) {
							viewAttributes.setButtonTextColor(Color.parseColor(config.get(AdView.AD_BUTTON_TEXT_COLOR)));
						}

						if (config.get(AdView.AD_BACKGROUND_COLOR) != null) {
							viewAttributes.setBackgroundColor(Color.parseColor(config.get(AdView.AD_BACKGROUND_COLOR)));
						}

						// Missing margins default to 0 pixels. For example, a left margin of "8"
						// with no others gives setMargins(8, 0, 0, 0); a non-numeric value makes
						// parseInt throw.
						int left = 0;
						int right = 0;
						int bottom = 0;
						int top = 0;

						if (config.get(AdView.AD_MARGIN_LEFT) != null) {
							left = Integer.parseInt(config.get(AdView.AD_MARGIN_LEFT));
						}

						if (config.get(AdView.AD_MARGIN_RIGHT) != null) {
							right = Integer.parseInt(config.get(AdView.AD_MARGIN_RIGHT));
						}

						if (config.get(AdView.AD_MARGIN_BOTTOM) != null) {
							bottom = Integer.parseInt(config.get(AdView.AD_MARGIN_BOTTOM));
						}

						if (config.get(AdView.AD_MARGIN_TOP) != null) {
							top = Integer.parseInt(config.get(AdView.AD_MARGIN_TOP));
						}

						adViewParams.setMargins(left, top, right, bottom);
					}
					
					if(nativeLayout == null){
						View adViewFB;
						// AD_SMALL selects the 100-high template; any other size uses the 300-high
						// one.
						if(adSize.equals(AD_SMALL)){
							adViewFB = new NativeAdScrollView(context, nativeAdsManager, NativeAdView.Type.HEIGHT_100, viewAttributes);
						}else{
							adViewFB = new NativeAdScrollView(context, nativeAdsManager, NativeAdView.Type.HEIGHT_300, viewAttributes);
						}
						
						adContainer.addView(adViewFB, adViewParams);
					}
					else{
						// Hands one loaded ad to nativeListener, which does its own rendering into
						// the container.
						NativeAd adContent = nativeAdsManager.nextNativeAd();
						if (nativeListener != null) {
							nativeListener.onSuccess(adContent, adContainer);
						}
					}
					
					if(internalAdListerner != null){
						internalAdListerner.onShow();
					}

					if(adListener != null){
						adListener.onDisplayed(new Ad(network, networkPlacementId));
					}

					NetworkUtils.logAdRequest(context, placementId, network, "display");
				}

				@Override
				public void onAdError(AdError adError) {
					if(internalAdListerner != null){
						internalAdListerner.onFalse();
					}

					if(adListener != null){
						adListener.onError(new Ad(network, networkPlacementId));
					}

					NetworkUtils.logAdRequest(context, placementId, network, "fail");

					LogUtils.log("#banner load " + network + " => " + networkPlacementId + " failed => " + adError.getErrorCode() + ":" + adError.getErrorMessage());
				}
			});

			// Logged before loading starts, so "request" precedes the matching "display" or "fail"
			// entry.
			NetworkUtils.logAdRequest(context, placementId, network, "request");
			nativeAdsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
		}
	}

	@Override
	public void showAd() {
		getNative();
	}
}
