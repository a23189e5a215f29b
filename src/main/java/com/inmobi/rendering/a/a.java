package com.inmobi.rendering.a;

import java.util.Map;

/**
 * A click to ping: b is the url, c the query params, d follows redirects, e pings in a WebView,
 * f is the number of attempts.
 */
public final class a {
    final String b;
    final Map c;
    final boolean d;
    final boolean e;
    final int f;

    public a(String url, boolean followRedirects, boolean inWebView, int attempts) {
        this(url, null, followRedirects, inWebView, attempts);
    }

    public a(String url, Map params, boolean followRedirects, int attempts) {
        this(url, params, followRedirects, false, attempts);
    }

    private a(String url, Map params, boolean followRedirects, boolean inWebView, int attempts) {
        this.b = url;
        this.c = params;
        this.d = followRedirects;
        this.e = inWebView;
        this.f = attempts;
    }
}
