/*
 * Click listener that forwards the tap to the host as onExpandClick; getRootView attaches it to
 * the view holder, and taps do nothing once the callback is cleared.
 */
package com.evrebex.scorpion.teams.module.conference.whiteboard

import android.view.View

class WriteExpandClickListener(private val webEngine: WhiteboardWebEngine): View.OnClickListener {

    override fun onClick(v: View?) {
        WhiteboardWebEngine.getCallback(webEngine)?.onExpandClick()
    }

}
