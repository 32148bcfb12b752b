package com.sylanex.oxinspection.util;

import android.content.Context;

import java.io.File;

/**
 * Gives the app's folder for pictures, reports, signatures or the logo.
 */
public class MakeDirectory {

    public MakeDirectory() {
    }

    /**
     * Creates the folder if it is missing and returns its absolute path ending in a separator, so
     * callers can append a file name directly.
     */
    public String getDirectory(Context context, String folder) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, folder);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
