/*
 * Stores the checked stroke button's Float tag as the popup's currentStroke and passes it to
 * selectStroke. A check id of -1, sent when the group is cleared, is ignored.
 */
package com.synevel.remoteboard.note.views.pencolor

import android.view.View
import android.widget.RadioGroup

/**
 * 笔触
 */
internal class PenWidthListener(val owner : PenStrokePopup) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(pRadioGroup: RadioGroup, pCheckId: Int) {
        if (pCheckId != -1) {
            owner.currentStroke = pRadioGroup.findViewById<View>(pCheckId).tag as Float
            owner.selectStroke(owner.currentStroke)
        }
    }
}
