/*
 * Base type for one ad network entry in the fallback chain that AdView builds. AdView creates each
 * entry through the six-argument constructor and links entries through setAdListener. A subclass's
 * showAd reports success or failure on internalAdListerner, and the next entry runs when failure
 * is reported.
 */
package com.appsflyer.adx;

import android.content.Context;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.InternalAdListerner;

import java.util.HashMap;

public abstract class BaseAd {
    public static final String AD_SMALL = "small";
    public static final String AD_MEDIUM = "medium";

    protected HashMap<String, String> config;
    protected LinearLayout adContainer;
    /**
     * The size defaults to medium, and nothing in this class changes it.
     */
    protected String adSize = AD_MEDIUM;
    protected OnAdViewListener adListener;
    protected InternalAdListerner internalAdListerner;
    protected String placementId;
    protected String networkPlacementId;
    protected Context context;

    public abstract void showAd();

    /**
     * The parameter types and order must match the lookup in AdView.newBaseAd, or getConstructor
     * throws and the entry is skipped.
     */
    public BaseAd(Context context, String networkPlacementId, String placementId, HashMap<String,String> config, LinearLayout adContainer, OnAdViewListener adListener){
        this.context = context;
        this.networkPlacementId = networkPlacementId;
        this.placementId = placementId;
        this.config = config;
        this.adContainer = adContainer;
        this.adListener = adListener;
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one.
     */
    public void setAdListener(InternalAdListerner internalAdListerner){
        this.internalAdListerner = internalAdListerner;
    }
}
