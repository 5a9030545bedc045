/*
 * Member-count click handler: hides the keyboard and asks the presenter, when set, to make the
 * member list visible.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts

import android.view.View
import com.evrebex.scorpion.teams.util.KeyboardUtils

internal class MemberCountClickListener(private val fragment: MemberSearchFragment) : View.OnClickListener {
	override fun onClick(view: View?) {
		KeyboardUtils.hideKeyboard(fragment.mView.memberListSearchEditText)
		fragment.presenter?.setMemberListVisible(true)
	}
}
