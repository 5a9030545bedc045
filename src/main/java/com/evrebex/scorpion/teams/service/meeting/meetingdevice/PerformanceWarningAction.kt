/*
 * Shows a two-button warning when poor performance is reported. It marks the dialog store, closes
 * any earlier device dialog, builds a TwoButtonDialog on the current activity and shows it. One
 * button runs DialogDismissAction, which also turns video off; the other runs DialogCloseAction,
 * which only closes the dialog.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore.DialogType
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.fenranor.maxme.model.MaxPerformanceType

internal class PerformanceWarningAction(
    internal val service: MeetingDeviceStateServiceImpl,
    private val performanceType: MaxPerformanceType
) : () -> Unit {
    override fun invoke() {
        service.dialogInfo.showDialog(DialogType.UNSPECIFIED)
        service.deviceDialog?.close()

        // blockingFirst blocks until the activity stream emits. When the emitted reference holds
        // no activity, no dialog is built.
        service.contextModule.activityChanges().blockingFirst()
            .get()
            ?.let { activity ->
                val title: String
                val content: String
                // NETWORK selects the network texts; every other performance type falls back to
                // the CPU texts.
                when (performanceType) {
                    MaxPerformanceType.NETWORK -> {
                        title = activity.getString(R.string.text_net_bad_title)
                        content = activity.getString(R.string.text_net_bad_content)
                    }

                    else -> {
                        title = activity.getString(R.string.text_cpu_bad_title)
                        content = activity.getString(R.string.text_cpu_bad_content)
                    }
                }

                service.deviceDialog = TwoButtonDialog(
                    activity,
                    title,
                    content,
                    DialogType.DEVICE_PERFORMANCE_POOR,
                    DialogDismissAction(this),
                    DialogCloseAction(this),
                    activity.getString(R.string.text_net_bad_close_video),
                    activity.getString(R.string.text_net_bad_know)
                )
            }

        service.meetingDeviceStateInfo.isEnabled = true
        service.deviceDialog?.show()
    }
}
