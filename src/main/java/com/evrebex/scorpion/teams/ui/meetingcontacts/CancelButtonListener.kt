/*
 * Cancel-button click handler: clears the fragment's search, hides the keyboard, then calls the
 * presenter's hideMemberList when a presenter is set.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts

import android.view.View
import com.evrebex.scorpion.teams.util.KeyboardUtils

internal class CancelButtonListener(private val fragment: MemberSearchFragment) : View.OnClickListener {
	override fun onClick(view: View?) {
		fragment.clearSearch()
		KeyboardUtils.hideKeyboard(fragment.mView.memberListSearchEditText)
		fragment.presenter?.hideMemberList()
	}
}
