/*
 * Posts to a link with an empty parameter map and returns the library's response text; RequestJson
 * treats a null result as failure.
 */
package com.dalmetec.store.model;

import android.content.Context;

import com.appsflyer.adx.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ModelRequest {
    public String onPost(Context context, String link) {
            Map<String, String> params = new HashMap<>();
           return NetworkUtils.postEncryptedContent(link,params);

    }
}
