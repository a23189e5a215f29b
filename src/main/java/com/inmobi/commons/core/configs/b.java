package com.inmobi.commons.core.configs;

/**
 * Holds the current config; this code fetches none, so the defaults stay.
 */
public final class b {
    private static final b d = new b();
    private final h e = new h();

    public static b a() {
        return d;
    }

    /**
     * Copies the current values into the given config.
     */
    public final void a(h config, c listener) {
        config.a = e.a;
        config.f = e.f;
    }

    public interface c {
        void a(h config);
    }
}
