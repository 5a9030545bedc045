package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

/**
 * 举手按钮点击监听器。
 *
 * 按按钮 tag 中的状态切换举手状态，
 * 并通过 [FridayStatisticsModule] 上报统计事件。
 */
internal class RaiseHandClickListener(
    private val fragment: MemberListFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val map = hashMapOf<String, String>()
        // A tag not yet set (no hand state pushed yet) counts as hand down.
        val tag = fragment.mView.findViewById<AppCompatButton>(R.id.memberListHangup).tag as? Boolean ?: false
        // The reported result is the inverse of the tag, i.e. the state being requested.
        map["event_result"] = if (!tag) "true" else "false"
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_userList_raiseHand", map)

        fragment.presenter?.let { presenter ->
            val currentTag = fragment.mView.findViewById<AppCompatButton>(R.id.memberListHangup).tag as? Boolean ?: false
            presenter.requestSpeaking(!currentTag)
        }
    }
}
