package com.inmobi.commons.core.configs;

/**
 * Holds the current config; this code fetches none, so the defaults stay.
 */
public final class b {
    /**
     * Built once when the class loads; a() always returns this same instance.
     */
    private static final b instance = new b();
    private final h current = new h();

    public static b a() {
        return instance;
    }

    /**
     * Copies the current values into the given config.
     */
    public final void a(h config, c listener) {
        // Copies the values, not the object, so later changes to config leave current as it was.
        config.a = current.a;
        config.f = current.f;
    }

    public interface c {
        void a(h config);
    }
}
