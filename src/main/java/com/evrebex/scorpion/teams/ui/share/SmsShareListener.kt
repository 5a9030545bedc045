/*
 * Handles a tap on ShareDialog's SMS entry: sends event_result "msg" to
 * FridayStatisticsModule.scheduleEvent, dismisses the dialog, then calls onSmsShare on the
 * delegate; with no delegate set, the tap only logs and dismisses.
 */
package com.evrebex.scorpion.teams.ui.share

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

internal class SmsShareListener(private val dialog: ShareDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
//        设置point："mob_inMeeting_more_invite_ensure"
//        设置event_result为“msg”
        val map = HashMap<String, String>()
        map.put("event_result", "msg")
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_more_invite_ensure", map)

        dialog.dismiss()
        ShareDialog.getDelegate(dialog)?.onSmsShare()
    }
}
