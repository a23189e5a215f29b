/*
 * Collects the app's package name, the OS release, the device model and the default locale's
 * language into a new mutable map, which NetworkUtils.logAdRequest extends with event fields
 * before posting.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;

/**
 * The device facts sent with every request to the ad server.
 */
public class DeviceInfoUtils {
    private Context context;

    public DeviceInfoUtils(Context context) {
        this.context = context;
    }

    public HashMap<String, String> creatDeviceInfoParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("package_name", context.getPackageName());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("language", Locale.getDefault().getLanguage());
        return params;
    }
}
