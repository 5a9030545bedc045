/*
 * End-meeting button: logs a statistics event, dismisses the dialog, then runs onFinish on the
 * main thread 500 ms later through LeaveRunnable.
 */
package com.evrebex.scorpion.teams.ui.exitmeeting

import android.view.View
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal class FinishClickListener(private val dialog: ExitMeetingDialog, internal val onFinish: () -> Unit) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_exit_finish")
        dialog.dismiss()
        // The 500 ms wait starts after dismiss() returns; the returned task is not kept, so
        // nothing here cancels it.
        AndroidSchedulers.mainThread().scheduleDirect(
            LeaveRunnable(this),
            500,
            TimeUnit.MILLISECONDS
        )
    }
}
