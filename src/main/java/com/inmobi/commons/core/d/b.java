package com.inmobi.commons.core.d;

/**
 * An error event for the reporter.
 */
public class b {
    /**
     * The exception is held as given, and c logs it with its stack trace.
     */
    public final Exception a;

    public b(Exception exception) {
        this.a = exception;
    }
}
