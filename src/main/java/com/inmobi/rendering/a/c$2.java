/*
 * Reports one click on its own thread. It loads a fresh h through b.a(), and unless that h has f
 * set, builds an a from url, params, a true flag and c.config.a plus one and hands it to c.ping.
 * Any exception goes to the d.c handler.
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

import java.util.Map;

final class c$2 extends Thread {
    final String url;
    final Map params;
    final boolean flag;
    final c pinger;

    c$2(c pinger, String url, Map params) {
        this.pinger = pinger;
        this.url = url;
        this.params = params;
        this.flag = true;
    }

    @Override
    public final void run() {
        try {
            h config = new h();
            com.inmobi.commons.core.configs.b.a().a(config, null);
            if (!config.f) {
                a click = new a(this.url, this.params, this.flag, c.config.a + 1);
                c.ping(this.pinger, click);
            }
        } catch (Exception e) {
            com.inmobi.commons.core.d.c.a().a(new com.inmobi.commons.core.d.b(e));
        }
    }
}
