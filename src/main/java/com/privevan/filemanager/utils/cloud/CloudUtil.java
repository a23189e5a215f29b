/*
 * Maps each cloud OpenMode to its path prefix and removes that prefix from a path.
 */
package com.privevan.filemanager.utils.cloud;

import com.privevan.filemanager.utils.OpenMode;

public class CloudUtil {
    /**
     * The path without its service prefix, as "/…": "dropbox:/a/b.png" gives "/a/b.png".
     */
    public static String stripPath(OpenMode openMode, String path) {
        String prefix;
        switch (openMode) {
            case DROPBOX:
                prefix = "dropbox:";
                break;
            case BOX:
                prefix = "box:";
                break;
            case GDRIVE:
                prefix = "gdrive:";
                break;
            // ONEDRIVE lands here, and so does any mode added later. A null mode throws
            // NullPointerException at the switch.
            default:
                prefix = "onedrive:";
                break;
        }
        // A path without the prefix comes back unchanged; for example, "box:/x" under DROPBOX
        // stays "box:/x".
        return path.startsWith(prefix) ? path.substring(prefix.length()) : path;
    }
}
