/*
 * Opens the keyboard on the search field; setupViews posts it 50 ms after requesting focus.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts

import com.evrebex.scorpion.teams.util.KeyboardUtils

internal class KeyboardShowRunnable(private val fragment: MemberSearchFragment) : Runnable {
	override fun run() {
		KeyboardUtils.showKeyboard(fragment.mView.memberListSearchEditText)
	}
}
