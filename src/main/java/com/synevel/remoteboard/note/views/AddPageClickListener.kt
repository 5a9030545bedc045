/*
 * Handles a tap on the add-page control by posting an event string and adding a page to the
 * toolbar's content. A RemotePageManager adds the page asynchronously; any other content adds it
 * at once. On success the list is refreshed and a ReplaceAction from the previous current page to
 * the new one goes to the content's update listener.
 */
package com.synevel.remoteboard.note.views

import android.view.View
import com.syviza.libeasinote.action.ReplaceAction
import com.synevel.remoteboard.EventPoster
import com.synevel.remoteboard.R
import com.synevel.remoteboard.callback.MessageHelper
import com.synevel.remoteboard.note.remote.state.RemotePageManager

internal class AddPageClickListener(private val noteView: PageListToolbar) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.getId() == R.id.add_page_layout) {
            EventPoster.postEvent("mob_inMeeting_whiteBoard_add")
            // ListAutoScrollObserver pins the list to the bottom on each data change while this is
            // positive and lowers it by one each time, so 2 covers the next two changes.
            noteView.scrollTarget = 2
            //本地模式和远端模式都直接添加页面。
            if (noteView.mContent is RemotePageManager) {
                // Captured before the add so the ReplaceAction records the page that was current
                // before it.
                val old = noteView.mContent!!.currentPage
                (noteView.mContent as RemotePageManager).addPageAsync {
                    // A null page means the remote add failed.
                    if (it == null) {
                        //新建当前页失败则提示
                        if (noteView.mContent!!.getPageCount() == 20) {
                            MessageHelper.showMessage(noteView.context.resources.getString(
                                    R.string.page_num_exceed_max, 20))
                        } else {
                            MessageHelper.showMessage(noteView.context, R.string.remote_lock_fail)
                        }
                    } else {
                        noteView.refreshList() //刷新了列表。
                        noteView.mContent!!.updateListener.onActionAdded(
                                ReplaceAction(noteView.mContent, old, it))
                    }
                }
            } else {
                val old = noteView.mContent!!.currentPage
                // With the safe call, new can be null, and it is passed to ReplaceAction
                // unchecked.
                val new = noteView.mContent?.addPage()
                noteView.refreshList() //刷新列表
                // The list is refreshed before the action is reported, as in the remote branch.
                noteView.mContent!!.updateListener.onActionAdded(
                        ReplaceAction(noteView.mContent, old, new))
            }
        }
    }
}
