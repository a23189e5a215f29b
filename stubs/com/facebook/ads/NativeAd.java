/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves here:
 * only the members this library calls. It serves test ads only, and only where a test device was added.
 */
package com.facebook.ads;

public class NativeAd {
    public enum MediaCacheFlag {
        ALL
    }

    final String title;

    NativeAd(String title) {
        this.title = title;
    }
}
