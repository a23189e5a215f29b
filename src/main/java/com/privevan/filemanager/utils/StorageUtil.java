/*
 * Reports total and free bytes of external or internal storage through StatFs, multiplying block
 * counts by block size as longs.
 */
package com.privevan.filemanager.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
    /**
     * The external storage's space, or null when it is not mounted.
     */
    public static SDCardInfo getSDCardInfo() {
        // Only MEDIA_MOUNTED passes, so a read-only mount also returns null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return spaceOf(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * The internal storage's space.
     */
    public static SDCardInfo getSystemSpaceInfo(Context context) {
        return spaceOf(Environment.getDataDirectory().getPath());
    }

    private static SDCardInfo spaceOf(String path) {
        StatFs statFs = new StatFs(path);
        SDCardInfo info = new SDCardInfo();
        info.total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        // Counts only the blocks available to apps: for example, 1,000 blocks of 4,096 bytes give
        // 4,096,000 bytes.
        info.free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        return info;
    }
}
