/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves here:
 * only the members this library calls. It serves test ads only, and only where a test device was added.
 */
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_100(100), HEIGHT_300(300);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }
}
