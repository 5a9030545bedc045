/*
 * Runs the delayed second step of starting the microphone. If the presenter does not report the
 * permission as denied, it requests RECORD_AUDIO at runtime; a grant toggles local audio and a
 * refusal records the denial. Otherwise it shows a two-button dialog, which is built once and
 * cached on the fragment. Both paths reset the presenter's permission dialog state to NONE, either
 * when the request answers or when the dialog is dismissed.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger

class MicPermissionCheckRunnable(val owner: MicStartAction) : Runnable {

    override fun run() {
        val fragment = owner.fragment
        // A null presenter also counts as not denied, so the runtime request path is taken.
        if (fragment.presenter?.isMicPermissionDenied() != true) {

            // If rxPermissions is null, no request is made and the MIC dialog state set earlier is
            // left as it is.
            fragment.rxPermissions?.request("android.permission.RECORD_AUDIO")?.subscribe { granted ->
                Logger.verbose("MemberListFragment", "audio permission status change to : $granted")
                val presenter1 = fragment.presenter
                // The state is reset before the result is handled, so the MIC state set by
                // MicStartAction is cleared whether or not the permission was granted.
                presenter1?.showPermissionDialog(PermissionDialogType.NONE)
                if (granted) {
                    fragment.presenter?.toggleLocalAudio(fragment.rxPermissions) {}
                } else {
                    fragment.presenter?.updateDeniedPermissions("RECORD_AUDIO")
                }
            }

        } else {
            // Only the first denied attempt builds the dialog and attaches the dismiss callback;
            // later attempts show the cached instance again.
            if (fragment.cancelDialog == null) {
                val context = fragment.context
                val title = context.getString(R.string.title_no_mic_permission)
                val subtext = context.getString(R.string.subtext_no_mic_permission)
                val right = context.getString(R.string.float_permission_confirm)
                val left = context.getString(R.string.permission_cancel)
                // One button action gets a ContextActionTask holding this runnable, and the other
                // gets an empty lambda.
                fragment.cancelDialog = TwoButtonDialog(
                    context,
                    title, subtext,
                    DialogStore.DialogType.MIC_AUDIO_PERMISSION,
                    ContextActionTask(this), {},
                    right, left, false, 0.0f
                )
                fragment.cancelDialog?.setDismissCallback {
                    fragment.presenter?.showPermissionDialog(PermissionDialogType.NONE)
                }
            }
            fragment.cancelDialog?.show()
        }
    }
}
