/*
 * A process-wide registry of CloudStorage accounts behind one eagerly created instance. Both
 * methods synchronize on that instance, so threads can add and look up accounts at the same time.
 */
package com.privevan.filemanager.utils;

import com.cloudrail.si.interfaces.CloudStorage;
import com.cloudrail.si.services.Box;
import com.cloudrail.si.services.Dropbox;
import com.cloudrail.si.services.GoogleDrive;
import com.cloudrail.si.services.OneDrive;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the cloud accounts that the app added.
 */
public class DataUtils {
    private static final DataUtils instance = new DataUtils();
    private final List<CloudStorage> accounts = new ArrayList<CloudStorage>();

    public static DataUtils getInstance() {
        return instance;
    }

    /**
     * Duplicates are not checked: adding a second Dropbox account keeps both, in order.
     */
    public synchronized void addAccount(CloudStorage storage) {
        accounts.add(storage);
    }

    /**
     * The account of that service, or null if none was added.
     */
    public synchronized CloudStorage getAccount(OpenMode openMode) {
        // Scans in insertion order and returns the first account whose class matches the mode, so
        // an earlier account of a service hides any later one; a null mode matches nothing.
        for (CloudStorage storage : accounts) {
            if ((openMode == OpenMode.DROPBOX && storage instanceof Dropbox)
                    || (openMode == OpenMode.BOX && storage instanceof Box)
                    || (openMode == OpenMode.GDRIVE && storage instanceof GoogleDrive)
                    || (openMode == OpenMode.ONEDRIVE && storage instanceof OneDrive)) {
                return storage;
            }
        }
        return null;
    }
}
