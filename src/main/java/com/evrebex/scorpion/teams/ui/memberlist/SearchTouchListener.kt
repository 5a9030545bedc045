/*
 * Hides the soft keyboard of the member search field on every touch-down on the attached view.
 * Returning false leaves the touch unconsumed, so that view can still handle it.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.util.KeyboardUtils

class SearchTouchListener(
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
