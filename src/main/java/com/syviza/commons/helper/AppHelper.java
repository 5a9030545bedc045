/*
 * Checks which app is in the foreground. Four methods pass a fixed activity class name to
 * ActivityUtils.isActivityOnTop. The two launcher checks read ActivityManager's running-task list
 * themselves and match on the package of both the top and base activity. No state is kept, so
 * every call queries the system again.
 */
package com.syviza.commons.helper;

import android.app.ActivityManager;
import android.content.Context;

import com.syviza.commons.util.ActivityUtils;

import java.util.List;

public class AppHelper{
    /**
     * MarkView是否运行
     */
    public static boolean isMarkRunning(Context context) {
        // Only the class name passed differs among these four methods; the answer rests entirely
        // on ActivityUtils.isActivityOnTop.
        return ActivityUtils.isActivityOnTop(context, "com.evrebex.apps.anymark.MarkMainActivity");
    }

    /**
     * CVTouch是否运行在前台
     */
    public static boolean isSyviZaRunning(Context context) {
        return ActivityUtils.isActivityOnTop(context, "com.renvivex.syviza.activity.BaseWhiteBoardActivity");
    }

    /**
     * 安卓端显示是否运行在前台
     */
    public static boolean isAndroidDisplayRunning(Context context) {
        return ActivityUtils.isActivityOnTop(context, "com.renvivex.uwsd.activities.MainActivity");
    }

    /**
     * 会议菜单是否运行在前台
     */
    public static boolean isMettingMenuRunning(Context context) {
        return ActivityUtils.isActivityOnTop(context, "com.evrebex.meeting.MainActivity");
    }

    public static boolean isLaucherRunning(Context context) {
        // Scans up to 100 tasks and doesn't stop at the first match, so the result is true if any
        // task, not only the front one, has both its top and base activity in the launcher
        // package.
        boolean isRunning = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("com.evrebex.synevel.launcher")
                    && info.baseActivity.getPackageName().equals("com.evrebex.synevel.launcher")) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    public static boolean isLaucherOnTop(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task limits the check to the most recent task, so a launcher task behind
        // another app gives false here while isLaucherRunning gives true.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : rti) {
            if (info.topActivity.getPackageName().equals("com.evrebex.synevel.launcher")
                    && info.baseActivity.getPackageName().equals("com.evrebex.synevel.launcher")) {
                return true;
            }
        }
        return false;
    }
}
