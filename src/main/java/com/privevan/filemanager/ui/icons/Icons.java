/*
 * Classifies a path as APK, picture or video from the text after its last dot, lowercased with
 * Locale.ROOT so "IMG.JPG" matches "jpg".
 */
package com.privevan.filemanager.ui.icons;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells a file's kind from its extension, in any case.
 */
public class Icons {
    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "webm", "mov", "flv", "wmv", "m4v");

    /**
     * Only the last dot counts: "a.tar.gz" gives "gz", "dir.v2/file" gives "v2/file", and a path
     * with no dot gives "", which matches no list.
     */
    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isApk(String path) {
        return extension(path).equals("apk");
    }

    public static boolean isPicture(String path) {
        return PICTURES.contains(extension(path));
    }

    public static boolean isVideo(String path) {
        return VIDEOS.contains(extension(path));
    }
}
