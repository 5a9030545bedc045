/*
 * Handles the erase button by posting a named event, closing the toolbar's pop menus and
 * unchecking the pen.
 */
package com.synevel.remoteboard.ui

import android.view.View
import com.synevel.remoteboard.EventPoster

class EraseClickListener(val toolbar: WhiteboardToolbarView) : View.OnClickListener {
    override fun onClick(view: View) {
        EventPoster.postEvent("mob_inMeeting_whiteBoard_erase")
        toolbar.hidePopMenus()
        toolbar.setPenChecked(false)
    }
}
