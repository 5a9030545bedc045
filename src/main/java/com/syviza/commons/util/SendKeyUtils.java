package com.syviza.commons.util;

import android.app.Instrumentation;

/**
 * Injects a key press (down and up) from a worker thread, as sendKeyDownUpSync must not run on the
 * main thread.
 */
public class SendKeyUtils {
    static final Instrumentation mInstrumentation = new Instrumentation();

    public static void sendKey(int keyCode) {
        new Thread(new SendKeyRunnable(keyCode)).start();
    }
}
