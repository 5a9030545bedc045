package com.synevel.remoteboard.note.views

import android.view.View
import com.syviza.commons.util.ClickEventDelayUtils
import com.syviza.libeasinote.action.TransformAction
import com.synevel.remoteboard.note.remote.state.RemoteContentCenter

internal class PageClickListener(val owner: PageListView.PageListAdapter, val pageIndex: Int) :
        View.OnClickListener {
    private val pageListView: PageListView
        get() = owner.pageListView

    override fun onClick(view: View?) {
        // Clicks rejected by the delay check are dropped; nothing refreshes or switches.
        if (ClickEventDelayUtils.enableClickDelay500()) {
            pageListView.refresh()
            // Read before removePage, which may change currentIndex. Tapping the page that is
            // already current gives lock = true.
            val lock = pageIndex == pageListView.getContent()!!.currentIndex
            // Captured before the switch so the action records the page being left.
            val page = pageListView.getContent()!!.currentPage
            if (pageListView.getContent() is RemoteContentCenter) {
                (pageListView.getContent() as RemoteContentCenter).seekPage(pageIndex,
                        LockResultAction(this, page, lock))
            } else {
                pageListView.getContent()!!.removePage(pageIndex).let { pto ->
                    pageListView.scheduleScroll()
                    owner.notifyDataSetChanged() //先刷新一次，再发锁定action
                    pageListView.getContent()!!.updateListener.push(
                            TransformAction(pageListView.getContent(),
                                    page, pto, pageIndex, lock))
                    // Reports the same lock value that was put into the TransformAction.
                    pageListView.getListener()?.onPageLockChanged(lock)
                }
            }
        }
    }
}
