/*
 * A mutable holder for a banner's two bitmaps and three strings. Fields stay null until set, and
 * the setters store the given Bitmap references without copying them.
 */
package com.dalmetec.store.model;

import android.graphics.Bitmap;

/**
 * What the BannerDialog shows.
 */
public class BannerModel {
    private Bitmap banner;
    private Bitmap icon;
    private String title;
    private String description;
    /**
     * Plain text with no check that it parses as a Uri.
     */
    private String link;

    public Bitmap getBanner() {
        return banner;
    }

    public void setBanner(Bitmap banner) {
        this.banner = banner;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
