package com.evrebex.sdk.update;

import io.sigpipe.jbsdiff.ui.FileUI;

import java.io.File;

/**
 * Applies a bsdiff (BSDIFF40) patch to the installed apk, writing the new apk.
 */
public class DeltaUpdate {

    /** @return 0 on success, -1 when the patch can't be applied */
    public static int bspatch(String oldApk, String newApk, String patch) {
        try {
            FileUI.patch(new File(oldApk), new File(newApk), new File(patch));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
