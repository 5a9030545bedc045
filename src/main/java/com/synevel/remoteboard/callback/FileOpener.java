/*
 * Opens an existing file or folder in a file-browser activity, choosing the browser package by
 * board type, and otherwise reports a missing path through MessageHelper.
 */
package com.synevel.remoteboard.callback;

import android.content.Context;
import android.net.Uri;

import com.syviza.commons.util.ActivityUtils;
import com.synevel.remoteboard.R;

import java.io.File;

public class FileOpener {
    public static void openFileInFinder(String path, Context context) {
        File file = new File(path);
        if (file.exists()) {
            // MTK5508 boards get one browser package and every other board gets the other; both
            // receive the path as a file Uri.
            if (BoardChecks.isMtk5508()) {
                ActivityUtils.startAppByActivityWithData(context, "com.renvivex.easifinder", "com.renvivex.easifinder.FileBrowseMainActivity", Uri.fromFile(file));
            } else {
                ActivityUtils.startAppByActivityWithData(context, "com.evrebex.synevel.finder", "com.evrebex.synevel.finder.FileBrowseMainActivity", Uri.fromFile(file));
            }
        } else {
            MessageHelper.showMessage(context, R.string.folder_not_exist);
        }
    }
}
