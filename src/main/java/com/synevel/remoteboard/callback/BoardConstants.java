package com.synevel.remoteboard.callback;

import android.os.Environment;

import com.syviza.commons.helper.DeviceHelper;

import java.io.File;

/**
 * Both constants below are computed once at class load, so board checks run only once.
 */
public class BoardConstants {
    /**
     * True on RK3399 or 811 boards, except devices whose scaler reports 811
     * and MSA10 models.
     */
    public static final boolean isTargetBoard =
            (BoardChecks.isRk3399() || BoardChecks.is811Board())
                    && !BoardChecks.hasScaler811() && !BoardChecks.isMsa10();

    /**
     * Truncated to int before dividing; a ratio of 1.0 gives 89, so scaleFactor is 89/135, about
     * 0.659.
     */
    private static final int baseSizePx = (int) (DeviceHelper.getAutoScaleRatioX() * 89.0F);
    /** Scaled base size relative to 135. */
    public static final float scaleFactor = baseSizePx / 135f;
    /** Path to the default plain whiteboard background image. */
    public static final String defaultBackgroundPath = "/system/media/fenranor/plain-whiteboard" + File.separator + "1_d9d9d9_0.png";
    /** Directory for whiteboard files on external storage. */
    public static final String whiteboardDir  = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "synevel/whiteboard/";

}
