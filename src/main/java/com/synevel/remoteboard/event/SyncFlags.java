/*
 * Mutable holder for one public active flag, which stays false until a caller sets it.
 */
package com.synevel.remoteboard.event;

public class SyncFlags {
    public boolean active = false;
}
