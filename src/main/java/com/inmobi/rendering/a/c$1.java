package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

/**
 * Background thread that builds a click from the url and flag and hands it to the pinger for HTTP
 * pinging, unless the fetched config's f is set.
 */
public final class c$1 extends Thread {
    final String url;
    final boolean flag;
    final c pinger;

    public c$1(c pinger, String url, boolean flag) {
        this.pinger = pinger;
        this.url = url;
        this.flag = flag;
    }

    @Override
    public final void run() {
        try {
            h config = new h();
            com.inmobi.commons.core.configs.b.a().a(config, null);
            if (!config.f) {
                // The third argument false marks this click for HTTP rather than WebView; the
                // count is one more than c.config.a.
                a click = new a(this.url, this.flag, false, c.config.a + 1);
                c.ping(this.pinger, click);
            }
        } catch (Exception e) {
            // An unexpected error drops the click.
        }
    }
}
