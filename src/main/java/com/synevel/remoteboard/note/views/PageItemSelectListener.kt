/*
 * Switches the board to the tapped page in the list and then always runs dismissDelegate, even
 * when the tapped page is already current. After switching, it selects and refreshes the list and
 * notifies the listener.
 */
package com.synevel.remoteboard.note.views

import android.view.View
import android.widget.AdapterView
import com.synevel.remoteboard.EventPoster

internal class PageItemSelectListener(private val noteView: PageListToolbar) :
        AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        EventPoster.postEvent("mob_inMeeting_whiteBoard_change")
        // Tapping the current page skips switching and only dismisses.
        if (position!=noteView.mContent!!.currentIndex) {
            noteView.mContent!!.switchToPage(position)
            noteView.listView!!.setSelection(position)
            noteView.refreshList()
            noteView.listener?.onPageListAction()
            // Zeroing scrollTarget keeps ListAutoScrollObserver from pulling the list to the
            // bottom on the refresh that follows.
            noteView.scrollTarget = 0
            noteView.refreshList()
        }
        noteView.dismissDelegate?.invoke()
    }
}
