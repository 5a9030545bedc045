package com.synevel.remoteboard.sync;

public class BusyFlag {
    private boolean busy = false;
    private final Object lock = new Object();

    public interface Callback2<V> {
    }

    /**
     * to signal whether the lock should be activated or not
     */
    public void setBusy(boolean busy) {
        // Clearing busy wakes every thread waiting on lock; setting it wakes none.
        synchronized (lock) {
            this.busy = busy;
            if (!this.busy)
                lock.notifyAll();
        }
    }
}
