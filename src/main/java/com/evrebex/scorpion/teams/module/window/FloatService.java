/*
 * Runs a service that keeps a notification up and, when overlay permission is granted, shows or
 * hides the FloatWindow overlay. startFloatService sets the static flags serviceRunning and
 * starting, then launches the service with the wanted visibility as an extra. onStartCommand shows
 * the notification, applies that extra and clears starting. stopFloatService ignores calls while a
 * start is still pending. onDestroy and onTaskRemoved clear serviceRunning and remove the
 * notification.
 */
package com.evrebex.scorpion.teams.module.window;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.evrebex.scorpion.teams.module.log.RNLog;
import com.synevel.logger.Logger;

public class FloatService extends Service {

    private FloatWindow floatWindow = new FloatWindow();

    /**
     * True from a start request until the service is destroyed or its task is removed. onCreate
     * and onStartCommand touch the window only while it is set.
     */
    private static Boolean serviceRunning = false;

    /**
     * Set between startFloatService and the next onStartCommand, so a stop arriving in that gap is
     * ignored.
     */
    private static boolean starting = false;

    /**
     * start float service
     *
     * @param context android context
     */
    public static void startFloatService(Context context, boolean showFloat) {

        // While the service is flagged as running, a second call returns at once, so its showFloat
        // value is not delivered.
        if(serviceRunning) {
            return;
        }
        starting = true;
        Logger.warn("FloatService", "start float service .", new Object[0]);
        serviceRunning = true;
        Intent intent = new Intent(context, FloatService.class);
        intent.putExtra("float_window_visiable", showFloat);
        try {
            // From Android 8, a background start must use startForegroundService, and the service
            // must then call startForeground, which NotificationHelper.showNotification does.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            starting = false;
            serviceRunning = false;
            throw e;
        }
    }

    /**
     * stop float service
     *
     * @param context android context
     */
    public static void stopFloatService(Context context) {
        if (starting) {
            return;
        }

        Logger.warn("FloatService", "stop float service .", new Object[0]);
        Intent intent = new Intent(context, FloatService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RNLog.i("FloatService", "FloatService onCreate");

        // If the flag was cleared before the system created the service, no window is shown.
        if(!serviceRunning) {
            Logger.wtf("FloatService", "float service already stopped .", new Object[0]);
            return;
        }

        // FloatWindow.show returns early once the window is shown, so the later show in
        // onStartCommand has no further effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            floatWindow.show(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.warn("FloatService", "float window dismissed .", new Object[0]);
        try {
            // All cleanup shares one try block, so a failure is logged, the remaining steps in the
            // block are skipped, and the flag is still cleared in finally.
            NotificationHelper.getInstance(this).dismissNotification();
            // Drops the singleton so the next getInstance builds a fresh helper.
            NotificationHelper.release();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                floatWindow.dismiss();
            }
        } catch (Exception e) {
            Logger.debug("FloatService", Log.getStackTraceString(e), new Object[0]);
        } finally {
            serviceRunning = false;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.warn("FloatService", "on start float service command, then will show notification", new Object[0]);
        // The notification is posted on every start command, before the flag check, so the
        // foreground requirement is met even when the window is not touched.
        NotificationHelper.getInstance(this).showNotification(this);

        if(serviceRunning) {
            if (intent != null) {
                if(floatWindow == null) {
                    floatWindow = new FloatWindow();
                }
                // A missing extra counts as visible.
                if (!intent.getBooleanExtra("float_window_visiable", true)) {
                    floatWindow.dismiss();
                } else {
                    floatWindow.show(this);
                }
            }
        } else {
            Logger.wtf("FloatService", "float service already stopped when on start command .", new Object[0]);
        }
        starting = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.warn("FloatService", "on float service task removed .", new Object[0]);
        NotificationHelper.getInstance(this).dismissNotification();
        // The flag is cleared right after stopSelf; onDestroy clears it again when the service is
        // torn down.
        stopSelf();
        serviceRunning = false;
        super.onTaskRemoved(rootIntent);
    }
}
