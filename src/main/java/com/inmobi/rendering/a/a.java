/*
 * An immutable click record. The first public constructor sets no params; the second never uses a
 * WebView.
 */
package com.inmobi.rendering.a;

import java.util.Map;

/**
 * A click to ping, over HTTP or in a WebView.
 */
public final class a {
    final String url;
    final Map params;
    final boolean followRedirects;
    final boolean inWebView;
    /**
     * The number of HTTP tries. Zero or less means c.ping makes no request and throws its "No
     * attempt made" exception.
     */
    final int attempts;

    public a(String url, boolean followRedirects, boolean inWebView, int attempts) {
        this(url, null, followRedirects, inWebView, attempts);
    }

    public a(String url, Map params, boolean followRedirects, int attempts) {
        this(url, params, followRedirects, false, attempts);
    }

    private a(String url, Map params, boolean followRedirects, boolean inWebView, int attempts) {
        this.url = url;
        this.params = params;
        this.followRedirects = followRedirects;
        this.inWebView = inWebView;
        this.attempts = attempts;
    }
}
