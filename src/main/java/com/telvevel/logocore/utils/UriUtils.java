/*
 * Turns app files into content Uris through FileProvider, so other apps can read them without file
 * paths.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content Uris for files handed to other apps.
 */
public class UriUtils {
    private static final String TAG = "UriUtils";

    /**
     * Null when the file does not exist or no FileProvider ("<package>.fileprovider") serves it.
     */
    public static Uri getUriForFile(Context context, File file) {
        // A null or missing file returns null before FileProvider is asked.
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            // Example: package "a.b" uses the authority "a.b.fileprovider".
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "No provider for " + file + ": " + e.getMessage());
            return null;
        }
    }
}
