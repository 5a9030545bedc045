/*
 * Handles a toolbar click by posting a named event, closing the toolbar's pop menus and then
 * calling onRemoteReady on the shared RemoteBoardManager2 instance.
 */
package com.synevel.remoteboard.ui

import android.view.View
import com.synevel.remoteboard.EventPoster
import com.synevel.remoteboard.RemoteBoardManager2

class CleanClickListener(val toolbar: WhiteboardToolbarView) : View.OnClickListener {
    override fun onClick(view: View) {
        EventPoster.postEvent("mob_inMeeting_whiteBoard_clean")
        toolbar.hidePopMenus()
        RemoteBoardManager2.INSTANCE.onRemoteReady()
    }
}
