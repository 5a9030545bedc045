/*
 * Handles a tap on the drawer's text entry: sends event_result "text" to
 * FridayStatisticsModule.scheduleEvent, closes the ShareRightDialog, then calls onCopyShare on the
 * delegate from ShareRightDialog.getDelegate, skipped when that is null.
 */
package com.evrebex.scorpion.teams.ui.share

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

internal class DrawerTextShareListener(private val drawer: ShareRightDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
//        设置point："mob_inMeeting_more_invite_ensure"
        //        设置event_result为“text”
        val map = HashMap<String, String>()
        map.put("event_result", "text")
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_more_invite_ensure", map)


        drawer.close()

        ShareRightDialog.getDelegate(drawer)?.onCopyShare()
    }
}
