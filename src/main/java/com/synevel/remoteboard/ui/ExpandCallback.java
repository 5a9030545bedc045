/*
 * Callback for setting loading, page refresh, active, dismissal and visibility states on whatever
 * implements it.
 */
package com.synevel.remoteboard.ui;

public interface ExpandCallback {

    void setLoading(boolean loading);
    void refreshPages(boolean addEnabled);
    void setActive(boolean isActive);
    void dismissPageList();

    void setVisibleState(boolean isVisible);

}
