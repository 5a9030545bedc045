package com.synevel.remoteboard.note.views

import com.syviza.libeasinote.action.TransformAction
import com.syviza.libeasinote.model.Page
import com.synevel.remoteboard.R
import com.synevel.remoteboard.callback.MessageHelper

internal class LockResultAction(private val owner : PageClickListener,
                                private val page : Page,
                                private val lock : Boolean) : (Page?) -> Unit {
    override fun invoke(result : Page?) {
        // A null result means the lock change failed.
        if (result == null) {
            MessageHelper.showMessage(owner.owner.pageListView.context, R.string.remote_lock_fail)
        } else {
            // On success auto-scroll stops, the current page is reloaded shortly and the list
            // refreshes. A TransformAction holding the old and new page is then queued, and last the
            // listener is told the lock state.
            owner.owner.pageListView.scrollTarget = 0
            owner.owner.pageListView.scheduleReloadCurrentPage()
            owner.owner.notifyDataSetChanged()
            val manager = owner.owner.pageListView.mContent!!
            manager.updateListener.onActionAdded(TransformAction(manager, page, result, owner.pageIndex, lock))
            owner.owner.pageListView.listener?.onPageLockChanged(lock)
        }
    }
}
