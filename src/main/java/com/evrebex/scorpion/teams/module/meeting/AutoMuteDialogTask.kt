/*
 * Runnable that creates a before-meeting JoinAutoMuteDialog, stores it on the module so
 * JoinAutoMuteCallback can dismiss it later, then shows it; the callback resolves the promise with
 * the chosen value.
 */
package com.evrebex.scorpion.teams.module.meeting

import android.app.Activity
import com.evrebex.scorpion.teams.ui.automute.JoinAutoMuteDialog
import com.evrebex.scorpion.teams.ui.automute.JoinType
import com.facebook.react.bridge.Promise

internal class AutoMuteDialogTask(
    val activity: Activity,
    val module: MeetingModule,
    val type: Int,
    val promise: Promise?
) : Runnable {
    override fun run() {
        module.mJoinAutoMuteDialog = JoinAutoMuteDialog(
            activity,
            JoinType.BEFORE_MEETING,
            type,
            JoinAutoMuteCallback(this)
        )
        module.mJoinAutoMuteDialog?.show()
    }

}
