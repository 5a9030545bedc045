// Stand-in for AndroidAutoSize (me.jessyan:autosize, JitPack only): rewrites a Resources' display
// metrics so that the design size (in dp, and in the chosen sub-unit) spans the screen.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        float perUnit = (isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight()) / sizeInDp;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (config.getUnitsManager().isSupportDP()) {
            float fontScale = metrics.scaledDensity / metrics.density;
            metrics.density = perUnit;
            metrics.densityDpi = (int) (perUnit * 160);
            metrics.scaledDensity = perUnit * fontScale;
        }
        // TypedValue reads PT as xdpi / 72, IN as xdpi and MM as xdpi / 25.4 pixels
        switch (config.getUnitsManager().getSupportSubunits()) {
            case PT:
                metrics.xdpi = perUnit * 72f;
                break;
            case IN:
                metrics.xdpi = perUnit;
                break;
            case MM:
                metrics.xdpi = perUnit * 25.4f;
                break;
            default:
                break;
        }
    }
}
