/*
 * Toggles write mode, using the whiteboardToolbar container's visibility to pick the direction. A
 * visible toolbar is collapsed and editing is turned off; otherwise the toolbar is expanded and
 * editing is turned on.
 */
package com.synevel.remoteboard.ui

import android.view.View
import android.widget.FrameLayout
import com.synevel.remoteboard.EventPoster
import com.synevel.remoteboard.R
import com.synevel.remoteboard.RemoteBoardManager2

class ToolbarToggleClickListener(val toolbar: WhiteboardToolbarView) : View.OnClickListener {
    override fun onClick(view: View) {
        val toolbarContainer = toolbar.findViewById<FrameLayout>(R.id.whiteboardToolbar)
        // Both INVISIBLE and GONE count as hidden, so either one makes the click expand the
        // toolbar.
        if (toolbarContainer.visibility == View.VISIBLE) {
            EventPoster.postEvent("mob_whiteBoard_quit")
            // The editable flag changes right after the toolbar, so the two stay in step.
            toolbar.collapseToolbar(false)
            RemoteBoardManager2.INSTANCE.setEditable(false)
        } else {
            EventPoster.postEvent("mob_inMeeting_whiteBoard_enterWrite")
            toolbar.expandToolbar(false)
            RemoteBoardManager2.INSTANCE.setEditable(true)
        }
    }
}
