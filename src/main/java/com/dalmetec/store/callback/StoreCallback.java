/*
 * Entry points that start loading the app list, with or without a replacement URL.
 */
package com.dalmetec.store.callback;

import android.app.Activity;

public interface StoreCallback {
    void onLoadUrl(Activity activity, String url);
    void onLoadUrl(Activity activity);
}
