package com.inmobi.commons.core.d;

import android.util.Log;

/**
 * Reports error events to the log.
 */
public final class c {
    private static final c b = new c();

    public static c a() {
        return b;
    }

    public final void a(b event) {
        Log.e("InMobi", "Error event: " + event.a, event.a);
    }
}
