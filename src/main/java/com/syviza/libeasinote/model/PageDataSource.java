/*
 * Gives PageProvider consumers a PageManager's note board, current index and pages by reading its
 * fields directly.
 */
package com.syviza.libeasinote.model;

import com.syviza.easinoteio.NoteBoard;

class PageDataSource implements PageProvider {
    final PageManager document;

    PageDataSource(PageManager document) {
        this.document = document;
    }

    @Override
    public NoteBoard getPageStore() {
        return document.noteBoard;
    }

    @Override
    public int getCurrentPageIndex() {
        return document.currentIndex;
    }

    @Override
    public Page getPage(int index) {
        // Out-of-range indexes, negatives included, return null instead of throwing.
        if (index >= 0 && index < document.pages.size()) {
            return document.pages.get(index);
        }
        return null;
    }
}
