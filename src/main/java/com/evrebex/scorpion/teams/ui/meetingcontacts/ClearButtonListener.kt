/*
 * Clear-button click handler; delegates entirely to the fragment's clearSearch.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts

import android.view.View

internal class ClearButtonListener(private val fragment: MemberSearchFragment) : View.OnClickListener {
	override fun onClick(view: View?) {
		fragment.clearSearch()
	}
}
