package com.appsflyer.adx;

import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;

/**
 * Gets one loaded native ad and the container to render it in.
 */
public interface OnNativeFacebookListener {
    /**
     * nativeAd is already loaded when this is called; adContainer is where its views go.
     */
    void onSuccess(NativeAd nativeAd, LinearLayout adContainer);
}
