/*
 * Chooses how to get microphone permission for an OpenLocalAudioTask, using the task's service,
 * activity, mode and permission requester. If audio is pending, it shows a two-button dialog;
 * otherwise it asks RxPermissions and acts on the granted flag.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import android.Manifest
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger

private const val TAG = "SelfConfigServiceImpl"

internal class MicPermissionCheckRunnable(val owner: OpenLocalAudioTask) : Runnable {

    override fun run() {
        // The dialog path depends only on the string RECORD_AUDIO appearing in
        // appInfo.pendingItems, not on a live permission check.
        if (owner.handler.service.appInfo.pendingItems
                .contains("RECORD_AUDIO")
        ) {
            owner.handler.service.dialogInfo.showDialog(DialogStore.DialogType.MIC_AUDIO_PERMISSION)
            // The new dialog overwrites service.micPermissionDialog. Its body uses the auto-open
            // text only when the task's mode is AUTO_OPEN.
            owner.handler.service.micPermissionDialog = TwoButtonDialog(
                owner.activity,
                owner.activity.getString(R.string.title_no_mic_permission),
                if (owner.mode == OpenMode.AUTO_OPEN) owner.activity.getString(
                    R.string.subtext_auto_open_mic_permission
                ) else owner.activity.getString(R.string.subtext_no_mic_permission),
                DialogStore.DialogType.MIC_AUDIO_PERMISSION,
                PermissionSettingsAction(this),
                MicPermissionCancelAction(this),
                owner.activity.getString(R.string.float_permission_confirm),
                owner.activity.getString(R.string.permission_cancel),
                false,
                0.0f
            )
            // The dismiss callback is attached before show, so any dismissal resets the dialog
            // type to NONE.
            owner.handler.service.micPermissionDialog?.setDismissCallback(
                MicPermissionDismissAction(this)
            )
            owner.handler.service.micPermissionDialog?.show()
        } else {
            owner.permissionRequester.request(Manifest.permission.RECORD_AUDIO)
                .subscribe { granted: Boolean ->
                    Logger.warn(
                        TAG,
                        "audio permission status change to : $granted"
                    )
                    // Reset to NONE whether or not permission was granted.
                    owner.handler.service.permissionDialogInfo.setPermissionDialogType(
                        PermissionDialogType.NONE)
                    if (granted) {
                        // Re-enters requestOpenLocalAudio with NoOpAction. If the requester still
                        // reports not granted, or audio is already enabled, nothing more happens.
                        owner.handler.service.requestOpenLocalAudio(
                            owner.permissionRequester,
                            NoOpAction.instance
                        )
                    } else {
                        // A denial is reported to the meeting engine under the RECORD_AUDIO key.
                        owner.handler.service.meetingEngine.updateDeniedPermissions(
                            "RECORD_AUDIO"
                        )
                    }
                }
        }
    }
}
