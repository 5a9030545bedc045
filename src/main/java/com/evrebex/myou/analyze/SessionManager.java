/*
 * Tracks analytics sessions in shared preferences across onResume and onPause calls. onResume
 * checks whether the time since the last pause has reached AnalyzeConfig.sessionInterval. If it
 * has, onResume starts a new session and stores the previous session's id and start time as launch
 * data. onPause records the end time. The keys a_start_time and a_end_time mark whether the app is
 * between a resume and a pause, so the two calls are expected to alternate.
 */
package com.evrebex.myou.analyze;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.base.util.FileUtil;
import sdk.base.util.Logger;

import com.evrebex.myou.AnalyzePrefs;
import com.evrebex.myou.MengYouConfig;

import java.text.SimpleDateFormat;

/**
 *说明：session管理，包括生成sessionid、判断session是否过期等
 */
public class SessionManager {
    private static SessionManager instance;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private SessionManager() {

    }

    static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the MD5 of the device id, the app key and the current millisecond, joined as
     * strings, so calls made in different milliseconds give different ids. Only a null app key is
     * rejected.
     */
    private String generateSessionId(Context context) {
        String deviceId = MengYouConfig.getDeviceId(context);
        String appKey = MengYouConfig.getAppKey(context);
        long currentTime = System.currentTimeMillis();
        if (appKey == null) {
            throw new RuntimeException("Appkey is null or empty, please check AndroidManifest.xml");
        }
        return FileUtil.md5(deviceId + appKey + currentTime);
    }

    private String startNewSession(Context context, SharedPreferences sp) {
        String newSessionId = generateSessionId(context);
        SharedPreferences.Editor editor = sp.edit();
        // The old values are read before the editor overwrites them, so a recorded previous
        // session is saved as launch_session_id and launch_datetime. On the very first session
        // both defaults hold and nothing is saved.
        String sessionId = sp.getString("session_id", "empty");
        long sessionStart = sp.getLong("session_start_time", -1l);
        if (!"empty".equals(sessionId) && sessionStart != -1) {
            // 保存启动数据
            editor.putString("launch_session_id", sessionId);
            editor.putString("launch_datetime", dateFormat.format(sessionStart));
        }
        editor.putString("session_id", newSessionId);
        editor.putLong("session_start_time", System.currentTimeMillis());
        editor.putLong("session_end_time", 0l);
        editor.commit();
        Logger.info("Start new session: " + newSessionId);
        return newSessionId;
    }

    /**
     * A recorded resume (a_start_time nonzero) less than sessionInterval old keeps the session.
     * Otherwise the session is expired when the last pause is at least sessionInterval ago;
     * a_end_time of 0 makes the gap the full epoch time, so that case counts as expired. With an
     * interval of 30000, a pause at 100000 and a resume at 120000 give a gap of 20000, so the
     * session is extended.
     */
    private boolean isSessionExpired(SharedPreferences sp) {
        long appStartTime = sp.getLong("a_start_time", 0l);
        long appEndTime = sp.getLong("a_end_time", 0l);
        long currentTime = System.currentTimeMillis();

        if (appStartTime != 0l && currentTime - appStartTime < AnalyzeConfig.sessionInterval) {
            Logger.error("onResume called before onPause");
            return false;
        } else {
            return currentTime - appEndTime >= AnalyzeConfig.sessionInterval;
        }
    }

    void onPause(Context context) {
        SharedPreferences sp = AnalyzePrefs.getPreferences(context);
        if (sp == null) {
            return;
        }
        long appStartTime = sp.getLong("a_start_time", 0l);
        // With lifecycleCheck off, a pause that has no prior resume is still recorded.
        if (appStartTime == 0l && AnalyzeConfig.lifecycleCheck) {
            Logger.error("onPause called before onResume");
            return;
        }
        long endTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        // Resetting a_start_time to 0 marks the app as paused for the next isSessionExpired check.
        editor.putLong("a_start_time", 0l);
        editor.putLong("a_end_time", endTime);
        editor.putLong("session_end_time", endTime);
        editor.commit();
    }

    /**
     * Returns true only when the session expired; a new session started because no id was stored
     * still returns false.
     */
    boolean onResume(Context context) {
        boolean isNewSession = false;
        SharedPreferences sp = AnalyzePrefs.getPreferences(context);
        if (sp == null) {
            return isNewSession;
        }

        if (isSessionExpired(sp)) {
            isNewSession = true;
            startNewSession(context, sp);
        } else {
            String sessionId = sp.getString("session_id", null);
            if (sessionId == null) {
                Logger.info("Can't get old session.");
                startNewSession(context, sp);
            } else {
                Logger.info("Extend current session: " + sessionId);
            }
        }

        // Written after the session decision so that isSessionExpired saw the previous pause time;
        // a_end_time of 0 marks the app as running.
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("a_start_time", System.currentTimeMillis());
        editor.putLong("a_end_time", 0l);
        editor.commit();

        return isNewSession;
    }
}
