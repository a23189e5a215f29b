package com.inmobi.rendering.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.inmobi.commons.core.configs.h;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Pings clicks, over HTTP or in a WebView; the threads c$1, c$2 and c$3 hand them over.
 */
public final class c {
    static String a_3 = "ClickManager";
    static h j = new h();

    private final Context b;
    WebView k;

    public c(Context context) {
        this.b = context;
    }

    /**
     * Pings the url with the params added to its query, on a thread of its own.
     */
    public final void a(String url, Map params) {
        new c$2(this, url, params).start();
    }

    static void access$4000(final c pinger, final a click) throws IOException {
        if (click.e) {
            // A lambda, not an anonymous class, whose name would clash with the thread c$1.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (pinger.k == null) {
                    pinger.k = new WebView(pinger.b);
                }
                pinger.k.loadUrl(click.b);
            });
            return;
        }
        StringBuilder url = new StringBuilder(click.b);
        if (click.c != null) {
            for (Object o : click.c.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                url.append(url.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        IOException failure = new IOException("No attempt made for " + url);
        for (int attempt = 0; attempt < click.f; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                connection.setInstanceFollowRedirects(click.d);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code < 400) {
                    return;
                }
                failure = new IOException("HTTP " + code + " for " + url);
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }
}
