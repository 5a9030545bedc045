package com.synevel.remoteboard.ui;

/**
 * Each setter receives the new state as a boolean flag.
 */
public interface ExpandCallback {

    void setExpanded(boolean isExpanded);
    void setCollapsed(boolean isCollapsed);
    void setActive(boolean isActive);
    void onCancel();

    void setVisibleState(boolean isVisible);

}
