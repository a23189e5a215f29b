package com.privevan.filemanager.filesystem;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A file reached through a content Uri, such as one on a USB drive.
 */
public class HybridFileParcelable {
    private final Uri uri;

    public HybridFileParcelable(Uri uri) {
        this.uri = uri;
    }

    /**
     * Opens a new stream on each call, which the caller must close. Throws if the Uri no longer
     * resolves.
     */
    public InputStream getInputStream(Context context) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(uri);
    }
}
