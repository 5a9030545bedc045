/*
 * Adds and removes one overlay view, inflated from float_window_layout, through the system
 * WindowManager. windowManager doubles as the shown flag: show returns early while it is set, and
 * dismiss clears it only after removeView succeeds. FloatService drives both calls.
 */
package com.evrebex.scorpion.teams.module.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evrebex.scorpion.teams.R;
import com.evrebex.scorpion.teams.module.log.RNLog;
import com.evrebex.scorpion.teams.util.DimensionUtils;
import com.synevel.logger.Logger;

public class FloatWindow {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout layout;

    public void show(Context context) {
        RNLog.i("FloatWindow", "FloatWindow show");
        // From Android 6, adding this overlay type requires the draw-over-other-apps permission,
        // so nothing is shown without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }

        if (windowManager != null) {
            return;
        }

        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // TYPE_APPLICATION_OVERLAY is the overlay type apps may use from Android 8; older versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath instead of the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // These offsets move the window away from the centered position set by gravity.
        layoutParams.x = DimensionUtils.INSTANCE.getWindowOffsetX(context);
        layoutParams.y = DimensionUtils.INSTANCE.getWindowOffsetY(context);


        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.float_window_layout, null);

        windowManager.addView(layout, layoutParams);
    }

    public void dismiss() {
        RNLog.i("FloatWindow", "FloatWindow dismiss");
        // If removeView throws, windowManager stays set, so later show calls keep returning early.
        if (windowManager != null) {
            try {
                windowManager.removeView(layout);
                windowManager = null;
            } catch (Exception e) {
                Logger.debug("FloatWindow", "mLinearLayout not attached error: " + Log.getStackTraceString(e), new Object[0]);
            }
        }
    }
}
