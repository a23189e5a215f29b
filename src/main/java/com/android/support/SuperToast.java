package com.android.support;

import android.content.Context;
import android.widget.Toast;

public class SuperToast {
    /**
     * Tells the user that the store page is opening.
     */
    public static void Custom(Context context) {
        // Toast needs a thread with a Looper, usually the main one; elsewhere makeText throws.
        Toast.makeText(context, "Opening the store page…", Toast.LENGTH_SHORT).show();
    }
}
