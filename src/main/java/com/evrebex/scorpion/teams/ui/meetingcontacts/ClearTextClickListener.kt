/*
 * Empties the search text, which through afterTextChanged also resets the adapter's search key,
 * hides the keyboard, then calls callMembers on the presenter when present.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts

import android.view.View
import com.evrebex.scorpion.teams.util.KeyboardUtils

internal class ClearTextClickListener(private val fragment: MemberSearchFragment) : View.OnClickListener {
	override fun onClick(view: View?) {
		fragment.mView.memberListSearchEditText.text?.clear()
		KeyboardUtils.hideKeyboard(fragment.mView.memberListSearchEditText)
		fragment.presenter?.callMembers()
	}
}
