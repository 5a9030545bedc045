/*
 * Process-wide holder of one enabled flag, created lazily with double-checked locking; volatile
 * makes the finished instance visible to all threads.
 */
package com.syviza.libeasinote.config;

public class Settings2 {

    private boolean enabled = false;

    private static volatile Settings2 instance;

    private Settings2() {
    }

    public static Settings2 getInstance() {
        if (instance == null) {
            synchronized (Settings2.class) {
                if (instance == null) {
                    instance = new Settings2();
                }
            }
        }
        return instance;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Returns the shared instance for chaining; the write itself is not synchronized.
     */
    public Settings2 setEnabled(boolean ink) {
        this.enabled = ink;
        return instance;
    }
}
