/*
 * Receives page switches, moves and removals from PageManager, plus its PageProvider.
 */
package com.syviza.libeasinote.model;

public interface PageListener {
    void onPageRemoved(int i);

    void onPageSwitched(Page page, Page page2, int i);

    void onPagesMoved(int i, int i2);

    void setProvider(PageProvider pageProvider);
}
