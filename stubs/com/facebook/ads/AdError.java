/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves here:
 * only the members this library calls. It serves test ads only, and only where a test device was added.
 */
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
