/*
 * Toggles the pen setting pop menu, anchored to the penColor button, after closing the pen stroke
 * menu, and always leaves the pen checked.
 */
package com.synevel.remoteboard.ui

import android.view.View
import com.synevel.remoteboard.EventPoster
import com.synevel.remoteboard.R
import com.synevel.remoteboard.ui.util.TextButton

class ColorClickListener(val toolbar: WhiteboardToolbarView) : View.OnClickListener {
    override fun onClick(view: View) {
        EventPoster.postEvent("mob_whiteBoard_color")
        // Precondition: both pop menus must exist before a click, since the !! assertions throw
        // otherwise.
        val penStrokeMenu = toolbar.penStrokePopMenu!!
        penStrokeMenu.dismiss()
        val penSettingMenu = toolbar.penSettingPopMenu!!
        if (penSettingMenu.isShowing) {
            penSettingMenu.dismiss()
        } else {
            val colorButton = toolbar.findViewById<TextButton>(R.id.penColor)
            penSettingMenu.show(colorButton)
        }
        // This runs in both branches, so closing the menu still leaves the pen checked.
        toolbar.setPenChecked(true)
    }
}
