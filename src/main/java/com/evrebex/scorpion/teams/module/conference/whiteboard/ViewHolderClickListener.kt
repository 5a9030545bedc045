/*
 * Click listener that switches the engine into edit mode; getRootView attaches it to the write
 * expand button image.
 */
package com.evrebex.scorpion.teams.module.conference.whiteboard

import android.view.View

class ViewHolderClickListener(private val webEngine: WhiteboardWebEngine) : View.OnClickListener {

    override fun onClick(v: View?) {
        WhiteboardWebEngine.onExpandButtonClick(webEngine)
    }

}
