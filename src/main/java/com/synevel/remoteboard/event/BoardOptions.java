/*
 * Immutable value that describes a board's lock mode, read-only flag, label, pending flag and
 * visibility. Each of its three constructors fixes some of these fields and leaves the rest at
 * their defaults.
 */
package com.synevel.remoteboard.event;

import com.synevel.remoteboard.note.remote.LockHelper;

public class BoardOptions {
    private String label = "";
    private boolean pending = false;
    private boolean readOnly = false;
    private boolean visible = false;

    private LockHelper.LockStatus mode;

    public BoardOptions(LockHelper.LockStatus lockStatus, boolean isVisible, boolean readOnly) {
        mode = lockStatus;
        visible = isVisible;
        this.readOnly = readOnly;

        // The visibility constructor always marks the options as pending, whereas the label
        // constructor takes pending from its caller and forces visibility off.
        this.pending = true;
    }

    public BoardOptions(LockHelper.LockStatus lockStatus, String l, boolean r, boolean readOnly) {
        mode = lockStatus;
        label = l;
        pending = r;
        this.readOnly = readOnly;

        this.visible = false;
    }

    /**
     * The shortest form leaves the label empty and pending false.
     */
    public BoardOptions(LockHelper.LockStatus lockStatus, boolean readOnly) {
        mode = lockStatus;
        this.readOnly = readOnly;

        this.visible = false;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isPending() {
        return pending;
    }

    public LockHelper.LockStatus getMode() {
        return mode;
    }

    public String getLabel() {
        return label;
    }

    public boolean isVisible() {
        return visible;
    }
}
