/*
 * Follows the search field's focus: on gain the cancel and clean buttons appear and the bottom
 * layout hides; on loss the buttons go and the layout returns.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

class SearchFocusChangeListener(
    private val fragment: MemberListFragment
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Every focus gain schedules one statistics event, so focusing the field twice counts
        // twice.
        if (hasFocus) {
            //统计 会中成员搜索
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_userList_search")
            fragment.mView.findViewById<TextView>(R.id.memberListSearchCancel).visibility = View.VISIBLE
            fragment.mView.findViewById<ImageView>(R.id.memberListSearchClean).visibility = View.VISIBLE
            // INVISIBLE keeps the bottom layout's space; on focus loss the buttons use GONE and
            // give theirs up.
            fragment.mView.findViewById<ConstraintLayout>(R.id.memberListBottomLayout).visibility = View.INVISIBLE
        } else {
            fragment.mView.findViewById<TextView>(R.id.memberListSearchCancel).visibility = View.GONE
            fragment.mView.findViewById<ImageView>(R.id.memberListSearchClean).visibility = View.GONE

            fragment.mView.findViewById<ConstraintLayout>(R.id.memberListBottomLayout).visibility = View.VISIBLE
        }
    }
}
