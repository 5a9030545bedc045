/*
 * Works out the standby behaviour from the screensaver and sleep times kept by PropertyHelper.
 * When one of those times changes, it stores the new value there and writes the effective timeout
 * to the system SCREEN_OFF_TIMEOUT setting.
 */
package com.syviza.commons.helper;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.syviza.commons.constant.PropertyHelper;

public class StandbyHelper {
    public static final String TAG = "StandbyHelper";

    public enum STANDBY_MODE {SLEEP, SCREENSAVER, NONE}

    /**
     * 获取休眠时间的类型：屏保、休眠、不休眠
     */
    public static STANDBY_MODE getStandByMode() {
        int screenSaveTime = PropertyHelper.getScreenSaveTime();//屏保时间
        int sleepTime = PropertyHelper.getSleepTime(); //系统休眠时间
        // Example: with the screensaver on, times 300 and 600 give SCREENSAVER. A screensaver time
        // of 0, or one not below sleep, gives SLEEP. A sleep time of Integer.MAX_VALUE gives NONE.
        if (PropertyHelper.isScreensaver() && screenSaveTime > 0 && screenSaveTime < sleepTime) {
            return STANDBY_MODE.SCREENSAVER;
        } else if (sleepTime != Integer.MAX_VALUE) {
            return STANDBY_MODE.SLEEP;
        }
        return STANDBY_MODE.NONE;
    }

    /**
     * 设置休眠或屏保时间，该函数内会更新系统计时和属性值
     *
     * @param context,    上下文
     * @param mode，休眠或屏保
     * @param seconds，休眠或屏保时间
     */
    public static void setStandByTime(Context context, int seconds, STANDBY_MODE mode) {
        int screenSaveTime = PropertyHelper.getScreenSaveTime();//屏保时间
        int sleepTime = PropertyHelper.getSleepTime(); //系统休眠时间

        // Starts from the stored sleep time, so a screensaver value that is off, zero or not
        // shorter than sleep leaves the timeout at sleep. With sleep 600, seconds 120 gives 120
        // and seconds 900 gives 600.
        int newTime = sleepTime;
        if (STANDBY_MODE.SCREENSAVER == mode) {
            //更新属性值
            PropertyHelper.setScreenSaveTime(seconds);
            //屏保开启并且屏保小于休眠时按屏保设置;否则都设置为休眠
            if (PropertyHelper.isScreensaver() && seconds > 0 && seconds < sleepTime) {
                newTime = seconds;
            }
        } else {
            //更新属性值
            PropertyHelper.setSleepTime(seconds);
            //若屏保开启，屏保不为0，且屏保小于休眠时间，则按屏保设置；否则按休眠设置
            newTime = seconds;
            // Example: setting sleep to 600 with screensaver 300 enabled writes 300, while setting
            // sleep to 200 writes 200.
            if (PropertyHelper.isScreensaver() && screenSaveTime > 0 && seconds > screenSaveTime) {
                newTime = screenSaveTime;
            }
        }
        Log.i(TAG, "setStandByTime: 设置系统计时数据库Time=" + newTime);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, newTime);
    }
}
