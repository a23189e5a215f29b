package com.privevan.filemanager.utils;

/**
 * Total and free bytes of a storage volume.
 */
public class SDCardInfo {
    public long total;
    /**
     * Both values are in bytes; free counts only the blocks open to apps.
     */
    public long free;
}
