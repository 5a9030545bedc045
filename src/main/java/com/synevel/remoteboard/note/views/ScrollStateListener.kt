/*
 * Marks the toolbar's helper busy while the user drags the page list and not busy once the list is
 * idle. The fling state matches neither branch, so busy keeps its value, and scroll positions are
 * ignored.
 */
package com.synevel.remoteboard.note.views

import android.widget.AbsListView

class ScrollStateListener internal constructor(private val noteView: PageListToolbar) : AbsListView.OnScrollListener {
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        when (scrollState) {
            AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> noteView.helper.setBusy(false)
            AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ->  noteView.helper.setBusy(true)
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }

}
