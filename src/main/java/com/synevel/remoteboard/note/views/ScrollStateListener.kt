package com.synevel.remoteboard.note.views

import android.widget.AbsListView

class ScrollStateListener internal constructor(private val noteView: PageListView) : AbsListView.OnScrollListener {
    /**
     * Only dragging sets isLoading; fling leaves it as it was until the list goes idle.
     */
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        when (scrollState) {
            SCROLL_STATE_IDLE -> noteView.getHelper().isLoading = false
            SCROLL_STATE_TOUCH_SCROLL ->  noteView.getHelper().isLoading = true
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }

}
