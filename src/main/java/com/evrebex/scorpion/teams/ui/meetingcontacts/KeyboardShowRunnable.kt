package com.evrebex.scorpion.teams.ui.meetingcontacts

import com.evrebex.scorpion.teams.util.KeyboardUtils
import kotlinx.android.synthetic.main.layout_search_contacts_list.view.*

internal class KeyboardShowRunnable(private val fragment: MemberSearchFragment) : Runnable {
	// Posted from setupViews, 50 ms after the field requested focus.
	override fun run() {
		KeyboardUtils.showKeyboard(fragment.mView.memberListSearchEditText)
	}
}
