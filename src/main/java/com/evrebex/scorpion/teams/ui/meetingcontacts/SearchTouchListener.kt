/*
 * Touch handler for the member list: a press hides the keyboard and a release calls performClick
 * on the list.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts

import android.view.MotionEvent
import android.view.View
import com.evrebex.scorpion.teams.util.KeyboardUtils

internal class SearchTouchListener(private val fragment: MemberSearchFragment) : View.OnTouchListener {
	override fun onTouch(view: View?, event: MotionEvent): Boolean {
		when (event.action) {
			MotionEvent.ACTION_DOWN -> KeyboardUtils.hideKeyboard(fragment.mView.memberListSearchEditText)
			MotionEvent.ACTION_UP -> fragment.mView.memberListRecycleView.performClick()
		}
		// Returning false leaves the event to the list, so scrolling still works.
		return false
	}
}
