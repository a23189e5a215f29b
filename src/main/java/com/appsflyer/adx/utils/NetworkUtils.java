/*
 * Sends form-encoded POSTs to the ad server and loads images into views. The two-argument post
 * builds the body, writes it over HttpURLConnection with 10-second connect and read timeouts, and
 * returns the UTF-8 body only for a 2xx code. Any other code or any exception gives null. The
 * callback overload runs that post on the caller's thread and maps null to onFailed. logAdRequest
 * adds its event fields to the device map and posts from a new thread, so its caller never waits
 * on the network.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkUtils {
    /**
     * POSTs the params form-encoded; returns the body of a 2xx answer, else null.
     */
    public static String postEncryptedContent(String url, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // The '&' goes only between pairs, so {a=1, b=2} becomes "a=1&b=2" in the
                    // map's iteration order; null params give an empty body.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status outside 200..299, such as 404 or 500, returns null here before the body
            // is read.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4096-byte chunks until read returns -1, then decodes the whole
            // buffer at once, so a multibyte character split across two chunks still decodes
            // correctly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.log(e);
            return null;
        }
    }

    /**
     * Blocks like the two-argument form. A 2xx reply with an empty body is non-null, so it still
     * counts as completed.
     */
    public static void postEncryptedContent(String url, Map<String, String> params, RequestCallback callback) {
        String body = postEncryptedContent(url, params);
        if (body != null) {
            callback.onCompleted(body);
        } else {
            callback.onFailed();
        }
    }

    /**
     * Tells the ad server of a request, display, click or fail event, on a thread of its own.
     */
    public static void logAdRequest(final Context context, final String placementId, final String network, final String event) {
        // The post runs off the calling thread, which may be the main thread where Android forbids
        // network I/O; the reply is dropped and failures are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new DeviceInfoUtils(context).creatDeviceInfoParams();
                params.put("action", "log_ad_request");
                params.put("placement_id", placementId);
                params.put("network", network);
                params.put("event", event);
                postEncryptedContent(UtilsX.getApiUrl(), params);
            }
        }).start();
    }

    public static void loadImageToImageView(ImageView imageView, String url, int defaultImage) {
        Picasso.with(imageView.getContext()).load(url).placeholder(defaultImage).error(defaultImage).into(imageView);
    }
}
