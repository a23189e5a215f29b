package com.privevan.filemanager.utils;

/**
 * The cloud services a path can live on.
 */
public enum OpenMode {
    /**
     * CloudUtil maps any mode other than the first three to the onedrive prefix.
     */
    DROPBOX, BOX, GDRIVE, ONEDRIVE
}
