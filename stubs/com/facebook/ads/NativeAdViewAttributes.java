/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves here:
 * only the members this library calls. It serves test ads only, and only where a test device was added.
 */
package com.facebook.ads;

import android.graphics.Color;

/**
 * Only the title and background colours are drawn here, and autoplay does nothing.
 */
public class NativeAdViewAttributes {
    boolean autoplay;
    int titleTextColor = Color.BLACK;
    int descriptionTextColor = Color.DKGRAY;
    int buttonColor = Color.BLUE;
    int buttonTextColor = Color.WHITE;
    int backgroundColor = Color.WHITE;

    public NativeAdViewAttributes setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        this.titleTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setDescriptionTextColor(int color) {
        this.descriptionTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        this.buttonColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        this.buttonTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }
}
