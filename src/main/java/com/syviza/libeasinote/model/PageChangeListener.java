package com.syviza.libeasinote.model;

/**
 * PageManager's notifyCurrentPageChanged forwards to onCurrentPageChanged
 */
public interface PageChangeListener {
    void onCurrentPageRefreshed(Page page);

    void onCurrentPageChanged(Page page);
}
