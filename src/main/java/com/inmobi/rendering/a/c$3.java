/*
 * Reports one click on its own thread. It loads a fresh h through b.a(), and only when its f is
 * false builds an a from url, flag, true and c.config.a plus one and passes it to c.ping.
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

public final class c$3 extends Thread {
    final String url;
    final boolean flag;
    final c pinger;

    public c$3(c pinger, String url, boolean flag) {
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
                a click = new a(this.url, this.flag, true, c.config.a + 1);
                c.ping(this.pinger, click);
            }
        } catch (Exception e) {
            // An unexpected error drops the click.
        }
    }
}
