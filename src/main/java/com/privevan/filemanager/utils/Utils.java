package com.privevan.filemanager.utils;

import android.graphics.BitmapFactory;

public class Utils {
    /**
     * The largest power of two that keeps both sides of the decoded image at or above the request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // options must already hold outWidth and outHeight, and both requested sides must be above
        // 0. Example: a 4000x3000 image asked at 1000x1000 gives 2, which decodes to 2000x1500.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image that already fits inside the request keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
