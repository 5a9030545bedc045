/*
 * Handles the mic toggle click. Clicks that ClickThrottle.allowOneSecond rejects are dropped, and
 * the rest go to the presenter's toggleLocalAudio. The presenter runs the callback passed here
 * only when unmuting without a granted RECORD_AUDIO permission. That callback sets the MIC
 * permission dialog state. Then, 50 ms later on the fragment's handler, it either shows the cached
 * settings dialog when the mic is already listed as denied, or asks for the permission again and
 * then retries the toggle or records the refusal. The fragment holds the shared state: presenter,
 * handler, mRxPermissions and the reused dialog.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import android.view.View
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.synevel.logger.Logger
import io.reactivex.rxjava3.functions.Consumer

internal class AudioToggleClickListener(private val outer: VoiceModeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // A throttled click runs nothing else, not even the toggle.
        if (!ClickThrottle.allowOneSecond()) {
            return
        }
        // The lambda runs only for an unmute that lacks the permission. Muting, a direct unmute
        // and the host-disabled toast all skip it.
        outer.presenter?.toggleLocalAudio(outer.mRxPermissions) {
            outer.presenter?.showPermissionDialog(PermissionDialogType.MIC)
            // If the fragment has no handler, only the MIC dialog state is set and nothing
            // follows.
            outer.handler?.postDelayed(Runnable {
                // A refusal already recorded as "RECORD_AUDIO" leads to the settings dialog
                // instead of asking again.
                if (outer.presenter != null && outer.presenter!!.isMicPermissionDenied()) {
                    // The dialog is built once and reused on later clicks. Confirm opens the app
                    // settings, cancel and dismissing reset the source to NONE.
                    if (outer.dialog == null) {
                        outer.dialog = (TwoButtonDialog(
                            outer.context,
                            outer.context.getString(R.string.title_no_mic_permission),
                            outer.context.getString(R.string.subtext_no_mic_permission),
                            DialogStore.DialogType.MIC_AUDIO_PERMISSION,
                            ShowTipAction(outer),
                            ResetAudioStateAction(outer),
                            outer.context.getString(R.string.float_permission_confirm),
                            outer.context.getString(R.string.permission_cancel),
                            false,
                            0.0f
                        ))
                        outer.dialog?.setDismissCallback {
                            outer.presenter?.showPermissionDialog(PermissionDialogType.NONE)
                        }
                    }
                    outer.dialog?.show()
                } else {
                    // If request returns null, nothing subscribes and the MIC dialog state stays
                    // set.
                    outer.mRxPermissions.request("android.permission.RECORD_AUDIO")
                        ?.subscribe(object : Consumer<Boolean> {
                            override fun accept(aBoolean: Boolean) {
                                Logger.verbose("audio permission status change to : $aBoolean")
                                // The state is reset before acting on the answer, so it is cleared
                                // whether access was granted or refused.
                                outer.presenter?.showPermissionDialog(PermissionDialogType.NONE)
                                if (aBoolean) {
                                    // The retry passes an empty callback, so a second missing
                                    // permission does not restart this flow.
                                    outer.presenter?.toggleLocalAudio(outer.mRxPermissions) {}
                                } else {
                                    // Uses the plain name "RECORD_AUDIO", the same string that
                                    // isMicPermissionDenied looks for.
                                    outer.presenter?.updateDeniedPermissions("RECORD_AUDIO")
                                }
                            }
                        })
                }
            }, 50)
        }
    }
}
