package com.syviza.commons.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.List;

/**
 * Starts activities of other packages and checks which activity is in front.
 */
public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    /**
     * Starts packageName/className in a new task; false when it can't be started.
     */
    public static boolean startAppByActivity(Context context, String packageName, String className) {
        return startAppByActivityWithData(context, packageName, className, null);
    }

    /**
     * Same as startAppByActivity, handing data (for example a file Uri) to the activity.
     */
    public static boolean startAppByActivityWithData(Context context, String packageName, String className, Uri data) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        if (data != null) {
            intent.setData(data);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "startAppByActivity: " + className, e);
            return false;
        }
    }

    /**
     * True when className is the top activity of the front task.
     */
    public static boolean isActivityOnTop(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }
}
