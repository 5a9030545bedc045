/*
 * Cancel button of the exit dialog: logs a statistics event and closes the dialog without leaving.
 */
package com.evrebex.scorpion.teams.ui.exitmeeting

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

internal class CancelClickListener(private val dialog: ExitMeetingDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_exit_cancel")
        dialog.dismiss()
    }
}
