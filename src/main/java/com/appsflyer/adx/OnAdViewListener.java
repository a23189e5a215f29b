package com.appsflyer.adx;

/**
 * Told by each network of the chain when its ad shows or fails.
 */
public interface OnAdViewListener {
    /**
     * Called once per network tried, so onError may come several times before an onDisplayed.
     */
    void onDisplayed(Ad ad);
    void onError(Ad ad);
}
