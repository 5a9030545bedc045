/*
 * Toggles the pen stroke pop menu, anchored to the pen button, after closing the pen setting menu,
 * and always leaves the pen checked.
 */
package com.synevel.remoteboard.ui

import android.view.View
import com.synevel.remoteboard.EventPoster
import com.synevel.remoteboard.R
import com.synevel.remoteboard.ui.util.TextButton

class PenClickListener(val toolbar: WhiteboardToolbarView) : View.OnClickListener {
    override fun onClick(view: View) {
        EventPoster.postEvent("mob_inMeeting_whiteBoard_write")
        val penSettingMenu = toolbar.penSettingPopMenu!!
        penSettingMenu.dismiss()
        val penStrokeMenu = toolbar.penStrokePopMenu!!
        // A second click on the pen while its menu is open only closes the menu.
        if (penStrokeMenu.isShowing) {
            penStrokeMenu.dismiss()
        } else {
            val penButton = toolbar.findViewById<TextButton>(R.id.pen)
            penStrokeMenu.show(penButton)
        }
        toolbar.setPenChecked(true)
    }
}
