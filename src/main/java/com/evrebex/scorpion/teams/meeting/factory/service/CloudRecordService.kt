/*
 * Starts and stops meeting cloud recording for the local user. Each request must pass two gates
 * before the meeting engine is called: network availability and the self member's
 * "recordOperationEnable" permission. When a gate fails, a toast is shown and a negative local
 * code is returned without reaching the engine. Engine replies become toasts or a single
 * two-button alert, and the engine's code is then passed to the caller's callback. The alert is
 * held in one field, replaced by each new alert and closed when the service stops.
 */
package com.evrebex.scorpion.teams.meeting.factory.service

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.synevel.logger.Logger
import java.util.concurrent.ScheduledExecutorService

class CloudRecordService(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val context: Context,
    private val meetingEngine: IMeetingEngine,
    private val meetingInfo: MeetingStateStore,
    private val netInfo: NetworkState,
    private val dialogInfo: DialogStore,
    private val contextModule: ActivityTracker
) : ObservableService(serviceThread, workerThread), CloudRecordControl {
    /**
     * The alert currently built by this service, if any. showRecordingAlert closes it before
     * building another, and onStop closes and clears it.
     */
    private var recordingAlert: TwoButtonDialog? = null

    /**
     * No setup is needed, since all work happens on demand in the start and stop calls.
     */
    override fun startServices() { }

    /**
     * 获取当前登入用户的录制权限
     */
    private val recordPermissions: ArrayList<String>
        get() {
            // Reads the permissions of the first member flagged isSelf. With no such member, or
            // null permissions, an empty list is returned, so the permission check sees no
            // permissions at all.
            return meetingInfo.members.firstOrNull { it.isSelf }?.getPermissions() ?: arrayListOf()
        }


    override fun onStop(reason: Int) {
        submitDelayed {
            recordingAlert?.close()
            // Clearing the field as well as closing it means a later showRecordingAlert has
            // nothing left to close.
            recordingAlert = null
        }
    }

    private fun showRecordingAlert(title: String, content: String) {
        // The dialog store is notified even when the app is in the background and no alert is then
        // shown.
        dialogInfo.showDialog(DialogStore.DialogType.UNSPECIFIED)

        if (!contextModule.isForeground) {
            return
        }

        submitDelayed {
            recordingAlert?.close()
            // Waits on the first emission of activityChanges to get the current activity. If it
            // yields null, no new dialog is built.
            val currentActivity = contextModule.activityChanges().blockingFirst().get()
            Logger.warn("currentActivity showRecordingAlert: $currentActivity ")
            currentActivity?.let {
                // The dialog uses the COMMON type, no-op actions for both buttons, and the "known"
                // string as its first button text.
                recordingAlert = TwoButtonDialog(
                    it, title, content, DialogStore.DialogType.COMMON,
                    {},
                    {}, it.getString(R.string.known), ""
                )
            }
            recordingAlert?.show()
        }
    }


    /**
     * Returns -1 without network and -3 without the record permission; otherwise it returns the
     * engine's code. A nonzero engine code also shows the request_fail toast.
     */
    override fun stopCloudRecord(callback: (ret: Int) -> Unit) {
        Logger.warn(TAG, "stopCloudRecord isNetworkAvailable " + netInfo.isNetworkAvailable)

        if (!netInfo.isNetworkAvailable) {
            ToastManager.show(
                context,
                context.getString(R.string.network_fail),
                ToastManager.ToastPosition.CENTER
            )
            callback(-1)
            return
        }

        // Checks the same permission as start, but shows the toast_host_forbid message instead.
        if (!PermissionUtil.hasPermission(recordPermissions, "recordOperationEnable")) {
            ToastManager.show(
                context,
                context.getString(R.string.toast_host_forbid),
                ToastManager.ToastPosition.CENTER
            )

            callback(-3)
            return
        }

        meetingEngine.stopCloudRecord { response ->
            Logger.warn(TAG, "stopCloudRecord code " + response.code)
            // Any nonzero code counts as failure here, whereas start maps specific codes one by
            // one.
            if (response.code != 0) {
                ToastManager.show(
                    context,
                    context.getString(R.string.request_fail),
                    ToastManager.ToastPosition.CENTER
                )
            }

            callback(response.code)
        }
    }


    /**
     * Uses the same gates and local codes as stopCloudRecord, then maps engine codes case by case.
     * For example, 403111043 shows the alert titled beyond_max_record_number with the engine's
     * message as its content. An unlisted code such as 500 with an empty msg falls to the else
     * branch and toasts request_fail.
     */
    override fun startCloudRecord(callback: (ret: Int) -> Unit) {
        Logger.warn(TAG, "startCloudRecord isNetworkAvailable " + netInfo.isNetworkAvailable)

        if (!netInfo.isNetworkAvailable) {
            ToastManager.show(
                context,
                context.getString(R.string.network_fail),
                ToastManager.ToastPosition.CENTER
            )
            callback(-1)
            return
        }

        if (!PermissionUtil.hasPermission(recordPermissions, "recordOperationEnable")) {
            ToastManager.show(
                context,
                context.getString(R.string.only_host_can_record),
                ToastManager.ToastPosition.CENTER
            )

            callback(-3)
            return
        }

        meetingEngine.startCloudRecord { response ->
            Logger.warn(TAG, "startCloudRecord code " + response.code)
            when (response.code) {
                0 -> {
                    Logger.verbose(TAG, "start cloud record success .")
                }
                // This engine code gets the same host-only toast as the local permission gate.
                403111006 -> {
                    ToastManager.show(
                        context,
                        context.getString(R.string.only_host_can_record),
                        ToastManager.ToastPosition.CENTER
                    )
                }
                403111043 -> {
                    showRecordingAlert(
                        context.getString(R.string.beyond_max_record_number),
                        response.msg
                    )
                }
                // Both codes share the no_record_space_tip alert.
                400111041, 403111056 -> {
                    showRecordingAlert(
                        context.getString(R.string.no_record_space_tip),
                        response.msg
                    )
                }
                else -> {
                    // Shows the engine message when it is non-empty, otherwise the generic
                    // request_fail text.
                    ToastManager.show(
                        context,
                        response.msg.ifEmpty {
                            context.getString(
                                R.string.request_fail
                            )
                        },
                        ToastManager.ToastPosition.CENTER
                    )
                }
            }

            // Every engine reply, including 0 and the alert cases, reaches the caller once its
            // toast is shown or its alert is queued.
            callback(response.code)
        }
    }


    companion object {
        /**
         * Used for every log line in this class except the one in showRecordingAlert.
         */
        private const val TAG = "RecordService"
    }
}
