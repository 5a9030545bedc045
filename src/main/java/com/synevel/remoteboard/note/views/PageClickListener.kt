/*
 * Despite its name, this listener removes the page at pageIndex, and only when ClickThrottle
 * allows the click. For a RemotePageManager, removal is asynchronous and its result goes to
 * LockResultAction. Otherwise the page is removed at once, a reload of the current page is
 * scheduled, the adapter is notified, a TransformAction goes to the update listener and the
 * toolbar listener is told the lock state.
 */
package com.synevel.remoteboard.note.views

import android.view.View
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.syviza.libeasinote.action.TransformAction
import com.synevel.remoteboard.note.remote.state.RemotePageManager

internal class PageClickListener(val owner: PageListToolbar.PageListAdapter, val pageIndex: Int) :
        View.OnClickListener {
    private val pageListView: PageListToolbar
        get() = owner.pageListView

    override fun onClick(view: View?) {
        if (ClickThrottle.allowEvery500ms()) {
            pageListView.refreshList()
            // True only when the page being removed is the current one; with currentIndex 3,
            // clicking item 3 gives true and item 1 gives false.
            val lock = pageIndex == pageListView.mContent!!.currentIndex
            // Read before removal so the action keeps the page that was current.
            val page = pageListView.mContent!!.currentPage
            if (pageListView.mContent is RemotePageManager) {
                (pageListView.mContent as RemotePageManager).removePageAsync(pageIndex,
                        LockResultAction(this, page, lock))
            } else {
                pageListView.mContent!!.removePage(pageIndex).let { pto ->
                    pageListView.scheduleReloadCurrentPage()
                    owner.notifyDataSetChanged() //先刷新一次，再发锁定action
                    pageListView.mContent!!.updateListener.onActionAdded(
                            TransformAction(pageListView.mContent,
                                    page, pto, pageIndex, lock))
                    pageListView.listener?.onPageLockChanged(lock)
                }
            }
        }
    }
}
