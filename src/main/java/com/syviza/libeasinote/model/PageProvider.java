/*
 * Gives read access to the NoteBoard store, a page by index, and the current index.
 */
package com.syviza.libeasinote.model;

import com.syviza.easinoteio.NoteBoard;

public interface PageProvider {
    NoteBoard getPageStore();

    Page getPage(int i);

    int getCurrentPageIndex();
}
