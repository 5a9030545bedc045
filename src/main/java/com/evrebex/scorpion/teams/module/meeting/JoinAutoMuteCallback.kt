/*
 * Receives the value chosen in the auto-mute dialog, closes the dialog the task stored on the
 * module, logs the value and resolves the task's promise with it.
 */
package com.evrebex.scorpion.teams.module.meeting

import com.synevel.logger.Logger

internal class JoinAutoMuteCallback(private val task: AutoMuteDialogTask) : (Int) -> Unit {
    override fun invoke(value: Int) {
        if (task.module.mJoinAutoMuteDialog != null && task.module.mJoinAutoMuteDialog!!.isShowing) {
            val activity = task.activity
            // Dismissing and clearing are skipped for a finishing or destroyed activity, but the
            // promise below is still resolved.
            if (!activity.isFinishing) {
                val activity1 = task.activity
                if (!activity1.isDestroyed) {
                    task.module.mJoinAutoMuteDialog?.dismiss()
                    task.module.mJoinAutoMuteDialog = null
                }
            }
        }
        Logger.warn(
            "ScheduleMeetingModule",
            "choose JoinAutoMute value $value"
        )
        task.promise?.resolve(value)
    }
}
