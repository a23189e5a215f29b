package com.privevan.filemanager.utils;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;

import com.privevan.filemanager.filesystem.HybridFileParcelable;

import java.util.ArrayList;

public class OTGUtil {
    public static final String PREFIX_OTG = "otg:/";
    /**
     * Key of the USB drive's tree Uri in the default SharedPreferences.
     */
    public static final String KEY_OTG_URI = "uri_usb_otg";

    /**
     * The file at a path below "otg:/", or a folder's files; empty when the drive or path is
     * not there.
     */
    public static ArrayList<HybridFileParcelable> getDocumentFilesList(String otgPath, Context context) {
        ArrayList<HybridFileParcelable> files = new ArrayList<HybridFileParcelable>();
        // With no stored tree Uri there is no drive to read, so the list stays empty.
        String treeUri = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_OTG_URI, null);
        if (treeUri == null) {
            return files;
        }
        DocumentFile file = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        // otgPath must start with "otg:/", because the prefix is cut by length. "otg:/a/b" walks
        // a, then b, and "otg:/" lists the root.
        for (String name : otgPath.substring(PREFIX_OTG.length()).split("/")) {
            // Empty names from "//" or a trailing "/" are skipped. Once a step is missing, file
            // stays null.
            if (file != null && !name.isEmpty()) {
                file = file.findFile(name);
            }
        }
        if (file == null) {
            return files;
        }
        // A folder yields its direct children only, and a file yields itself.
        if (file.isDirectory()) {
            for (DocumentFile child : file.listFiles()) {
                files.add(new HybridFileParcelable(child.getUri()));
            }
        } else {
            files.add(new HybridFileParcelable(file.getUri()));
        }
        return files;
    }
}
