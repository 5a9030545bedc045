/*
 * Leave-meeting button: logs a statistics event, dismisses the dialog, and 500 ms later runs
 * onLeave on the main thread through DismissRunnable.
 */
package com.evrebex.scorpion.teams.ui.exitmeeting

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal class LeaveClickListener(private val dialog: ExitMeetingDialog, internal val onLeave: () -> Unit) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_exit_leave")
        dialog.dismiss()
        // Scheduled on the main thread, so onLeave may touch UI.
        AndroidSchedulers.mainThread().scheduleDirect(
            DismissRunnable(this),
            500,
            TimeUnit.MILLISECONDS
        )
    }
}
