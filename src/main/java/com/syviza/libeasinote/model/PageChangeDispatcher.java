/*
 * Turns page switches into unloading and loading page contents. Page moves and deletions go to a
 * PageSyncer, which gets its data source from setProvider.
 */
package com.syviza.libeasinote.model;

public class PageChangeDispatcher implements PageListener {
    private PageSyncer pageSyncer = new PageSyncer();

    @Override
    public void setProvider(PageProvider pageProvider) {
        this.pageSyncer.setDataSource(pageProvider);
    }

    @Override
    public synchronized void onPageSwitched(Page page, Page page2, int i) {
        if (page != null) {
            // Unlocking must come first, because unloadItems returns at once for a locked page;
            // the entered page is locked and loaded with bitmap sharing.
            page.setLocked(false);
            page.unloadItems();
        }
        if (page2 != null) {
            page2.setLocked(true);
            page2.loadItems(true);
        }
        System.gc();
    }

    @Override
    public void onPagesMoved(int i, int i2) {
        this.pageSyncer.copyPages(i, i2);
    }

    @Override
    public void onPageRemoved(int i) {
        this.pageSyncer.deletePage(i);
    }
}
