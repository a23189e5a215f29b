/*
 * A single shared reporter that logs each error event, with its stack trace, at error level under
 * "InMobi".
 */
package com.inmobi.commons.core.d;

import android.util.Log;

/**
 * Reports error events to the log.
 */
public final class c {
    private static final c instance = new c();

    public static c a() {
        return instance;
    }

    public final void a(b event) {
        Log.e("InMobi", "Error event: " + event.a, event.a);
    }
}
