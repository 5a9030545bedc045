package com.syviza.libeasinote.model;

/**
 * PageManager's notifyPageAdded forwards to onPageUnloaded
 */
public interface PageChangeListener {
    void onPageLoaded(Page page);

    void onPageUnloaded(Page page);
}
