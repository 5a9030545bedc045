// Stand-in for the Bugly crash reporter's servers (com.tencent.bugly:crashreport), a Robolectric shadow of
// CrashReport: it keeps what the app reports in memory (app id, crash callback, user data, caught
// exceptions) and sends nothing out. Once initialised, a caught exception goes through the crash
// callback as Bugly does (CRASHTYPE_JAVA_CATCH).
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(CrashReport.class)
public class ShadowCrashReport {
    public static volatile String appId;
    private static volatile CrashReport.CrashHandleCallback callback;
    public static final Map<String, String> userData = Collections.synchronizedMap(new HashMap<>());
    public static final List<Throwable> caught = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void initCrashReport(Context context, String id, boolean debug, CrashReport.UserStrategy strategy) {
        appId = id;
        callback = strategy == null ? null : strategy.getCrashHandleCallback();
    }

    @Implementation
    protected static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    @Implementation
    protected static void postCatchedException(Throwable t) {
        if (appId == null) {
            return;
        }
        caught.add(t);
        if (callback != null) {
            callback.onCrashHandleStart(CrashReport.CrashHandleCallback.CRASHTYPE_JAVA_CATCH,
                    t.getClass().getName(), String.valueOf(t.getMessage()), Log.getStackTraceString(t));
        }
    }

    @Resetter
    public static void reset() {
        appId = null;
        callback = null;
        userData.clear();
        caught.clear();
    }
}
