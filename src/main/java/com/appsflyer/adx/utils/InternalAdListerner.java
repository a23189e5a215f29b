package com.appsflyer.adx.utils;

/**
 * Links one ad of the fallback chain to the next.
 */
public interface InternalAdListerner {
    void onShow();
    void onClick();
    void onFalse();
}
