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
    /**
     * Static, so every c shares it; it starts with h's defaults.
     */
    static h config = new h();

    private final Context context;
    WebView webView;

    public c(Context context) {
        this.context = context;
    }

    /**
     * Pings the url with the params added to its query, on a thread of its own.
     */
    public final void a(String url, Map params) {
        new c$2(this, url, params).start();
    }

    /**
     * The HTTP path blocks, so it must be called off the main thread. It throws the last failure
     * once every attempt fails.
     */
    static void ping(final c pinger, final a click) throws IOException {
        // The WebView path returns at once. The load runs later on the main thread, which WebView
        // requires, and its result is never checked.
        if (click.inWebView) {
            // A lambda, not an anonymous class, whose name would clash with the thread c$1.
            new Handler(Looper.getMainLooper()).post(() -> {
                // One WebView per c, made on first use and reused after that.
                if (pinger.webView == null) {
                    pinger.webView = new WebView(pinger.context);
                }
                pinger.webView.loadUrl(click.url);
            });
            return;
        }
        StringBuilder url = new StringBuilder(click.url);
        if (click.params != null) {
            for (Object o : click.params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Adds '?' only while the url has none: "x?a=1" plus b=2 gives "x?a=1&b=2".
                url.append(url.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        // Thrown as is when attempts is 0 or less, so the throw always carries a cause.
        IOException failure = new IOException("No attempt made for " + url);
        for (int attempt = 0; attempt < click.attempts; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                // With redirects off, a 3xx still counts as success because it is under 400.
                connection.setInstanceFollowRedirects(click.followRedirects);
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                int code = connection.getResponseCode();
                // Only the status is needed, so the body is never read.
                connection.disconnect();
                // 4xx and 5xx answers retry at once, with no delay between tries.
                if (code < 400) {
                    return;
                }
                failure = new IOException("HTTP " + code + " for " + url);
            } catch (IOException e) {
                // Kept so the last error, not the first, is the one thrown.
                failure = e;
            }
        }
        throw failure;
    }
}
