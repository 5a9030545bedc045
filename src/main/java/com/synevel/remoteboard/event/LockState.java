/*
 * Holds a single enabled flag set at construction; it has no accessor for reading the flag back.
 */
package com.synevel.remoteboard.event;

public class LockState {
    private boolean enabled;

    public LockState(boolean e) {
        enabled = e;
    }
}
