/*
 * Gives the app's internal files directory as an absolute path, or null when getFilesDir returns
 * null.
 */
package com.fenranor.maxme.model;

import java.io.File;

import org.webrtc.ContextUtils;

class MaxOsDir {
    public static String getInternalFilesDir(){
        File f = ContextUtils.getApplicationContext().getFilesDir();
        if (f != null)
            return f.getAbsolutePath();

        return null;
    }

}
