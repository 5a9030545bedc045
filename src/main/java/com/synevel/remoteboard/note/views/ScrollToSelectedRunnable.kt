/*
 * Resets scrollTarget, refreshes the page list and brings the current page into view, first
 * scrolling smoothly and then setting the selection.
 */
package com.synevel.remoteboard.note.views

internal class ScrollToSelectedRunnable(private val noteView: PageListToolbar) : Runnable {
    override fun run() {
        noteView.scrollTarget = 0
        noteView.refreshList()
        val location = noteView.mContent!!.currentIndex
        noteView.listView!!.smoothScrollToPosition(location)
        noteView.listView!!.setSelection(location)
    }
}
