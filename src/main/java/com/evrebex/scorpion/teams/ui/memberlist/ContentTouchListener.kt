/*
 * Hides the soft keyboard of the member search field on every touch-down over the content view.
 * Returning false leaves the event unconsumed, so the touched view still gets its normal touch
 * handling.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.util.KeyboardUtils

class ContentTouchListener(
    private val fragment: MemberListFragment
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                KeyboardUtils.hideKeyboard(fragment.mView.findViewById<AppCompatEditText>(R.id.memberListSearchEditText))
            }
        }
        return false
    }
}
