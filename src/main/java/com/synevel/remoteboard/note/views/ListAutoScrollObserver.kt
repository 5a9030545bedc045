/*
 * Reacts to page-list data changes while the toolbar's scrollTarget is positive, pinning the list
 * to the bottom once there are more than three pages; each change uses up one unit.
 */
package com.synevel.remoteboard.note.views

import android.database.DataSetObserver
import android.widget.ListView

class ListAutoScrollObserver internal constructor(private val noteView: PageListToolbar) : DataSetObserver() {
    override fun onChanged() {
        super.onChanged()
        if (noteView.scrollTarget > 0) {
            // A null mContent counts as zero pages, so the list is not pinned.
            if ((noteView.mContent?.getPageCount() ?: 0) > 3){
                noteView.listView?.also {
                    it.transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
                    it.isStackFromBottom = true
                }
            }
            noteView.scrollTarget -= 1
        }
    }
}
