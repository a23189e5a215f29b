package com.appsflyer.adx.utils;

/**
 * Gets the outcome of NetworkUtils.postEncryptedContent: the body of a 2xx reply, or a failure.
 */
public interface RequestCallback {
    void onCompleted(String data);
    void onFailed();
}
