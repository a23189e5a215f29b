/*
 * Mutable holder for six integer counts (video, document, APK, image, music and download), each
 * read and written through its own getter and setter with no checks; every count starts at 0.
 */
package com.privevan.filemanager.ui.model;

public class CountModel {
    /**
     * Package-private, so code in the same package can also set these fields directly.
     */
    int Video, Doc, Apk, Image, Music, Download;

    public int getVideo() {
        return Video;
    }

    public void setVideo(int video) {
        Video = video;
    }

    public int getDoc() {
        return Doc;
    }

    public void setDoc(int doc) {
        Doc = doc;
    }

    public int getApk() {
        return Apk;
    }

    public void setApk(int apk) {
        Apk = apk;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }

    public int getMusic() {
        return Music;
    }

    public void setMusic(int music) {
        Music = music;
    }

    public int getDownload() {
        return Download;
    }

    public void setDownload(int download) {
        Download = download;
    }
}
