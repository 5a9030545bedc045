/*
 * Passes a checked color button's Int tag to PenSettingPopMenu.selectColor. A check id of -1, sent
 * when a group's check is cleared, is ignored.
 */
package com.synevel.remoteboard.note.views.pencolor

import android.view.View
import android.widget.RadioGroup

internal class PenColorCheckedListener(private val owner : PenSettingPopMenu) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(pRadioGroup: RadioGroup, pCheckId: Int) {
        if (pCheckId != -1) {
            val color = pRadioGroup.findViewById<View>(pCheckId).tag as Int
            owner.selectColor(color)
        }
    }
}
