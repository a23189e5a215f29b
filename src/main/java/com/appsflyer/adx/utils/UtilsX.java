package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class UtilsX {
    /**
     * While true, AdView requests no ads.
     */
    public static boolean APP_IN_BACKGROUND = false;

    /**
     * The ad server's address; the app sets it.
     */
    public static String API_URL = "";

    /**
     * Read again for every logged event, so a later change to API_URL applies to later events.
     */
    public static String getApiUrl() {
        return API_URL;
    }

    /**
     * The manifest meta-data "facebook_test_device", or "" when absent.
     */
    public static String getFacebookTestDeviceV2(Context context) {
        try {
            // metaData is null when the manifest declares none, hence the check below.
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null && bundle.get("facebook_test_device") != null) {
                // A number or boolean meta-data value comes back as its text.
                return bundle.get("facebook_test_device").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log(e);
        }
        return "";
    }
}
