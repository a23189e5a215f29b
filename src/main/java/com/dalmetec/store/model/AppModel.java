/*
 * A plain mutable bean with no validation: each field is null, or 0 for rate, until its setter
 * runs, and each getter returns exactly what was set.
 */
package com.dalmetec.store.model;

/**
 * One app of the store list.
 */
public class AppModel {
    private String title;
    private String description;
    private String icon;
    private String image;
    private String packagename;
    /**
     * Kept as given; nothing here checks that it is a URL.
     */
    private String link;
    /**
     * Held as a string, so no number form or unit is enforced.
     */
    private String size;
    /**
     * No range check; any int, including a negative one, is stored.
     */
    private int rate;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
