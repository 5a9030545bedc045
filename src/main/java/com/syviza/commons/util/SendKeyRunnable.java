/*
 * Runnable that synchronously sends a down-and-up key event for keyCode through the shared
 * Instrumentation in SendKeyUtils.
 */
package com.syviza.commons.util;

/**
 * 发送按键按下和抬起事件的任务
 */
final class SendKeyRunnable implements Runnable {
    final int keyCode;

    SendKeyRunnable(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public void run() {
        SendKeyUtils.mInstrumentation.sendKeyDownUpSync(keyCode);
    }
}
