/*
 * Uncaught-exception handler that reports the crash to MessageCenter and then hands it on to the
 * default handler that was installed when this handler was constructed.
 */
package com.renvivex.library.mc.connection;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;

    CrashHandler() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void reportCrash(Throwable throwable) {
        MessageCenter.onUncaughtException(throwable);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        reportCrash(e);
        this.defaultHandler.uncaughtException(t, e);
    }
}
