/*
 * Shows the cancel and clean buttons while the search field has focus and hides them otherwise;
 * gaining focus also schedules a statistics event.
 */
package com.evrebex.scorpion.teams.ui.meetingcontacts

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

internal class SearchFocusListener(private val fragment: MemberSearchFragment) : View.OnFocusChangeListener {
	override fun onFocusChange(view: View?, hasFocus: Boolean) {
		if (hasFocus) {
			// Scheduled on every focus gain, not once per screen.
			FridayStatisticsModule.scheduleEvent("mob_inMeeting_userList_search")
			fragment.mView.memberListSearchCancel.visibility = View.VISIBLE
			fragment.mView.memberListSearchClean.visibility = View.VISIBLE
		} else {
			fragment.mView.memberListSearchCancel.visibility = View.GONE
			fragment.mView.memberListSearchClean.visibility = View.GONE
		}
	}
}
