/*
 * Handles taps on the waiting-room camera button by asking the fragment's delegate to toggle the
 * camera, passing a callback for when permission is needed. That callback shows a top tip, then
 * either shows a dialog that can open app settings (permission already denied) or requests CAMERA
 * through the fragment's RxPermissions and toggles again once granted. The listener keeps no state
 * of its own and works through the fragment's delegate, permissions and tipDialog.
 */
package com.evrebex.scorpion.teams.ui.waitroom.fragment

import android.Manifest
import android.view.View
import android.widget.RelativeLayout
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.permission.AppSettingsLauncher
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.util.ClickThrottle
import com.synevel.logger.Logger

internal class CameraToggleClickListener(private val fragment: WaitingRoomFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        // The event is recorded before the throttle check, so it is also counted for taps that the
        // throttle then drops.
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_waitingRoom_onCamera")
        if (!ClickThrottle.allowEvery500ms()) {
            return
        }

        // With WaitRoomPresenterImpl as delegate, this lambda runs only when the camera is off and
        // the CAMERA permission is not granted.
        fragment.delegate?.toggleCamera(fragment.permissions) {
            fragment.showTopTipDialog(
                R.drawable.ic_green_camera,
                fragment.getString(R.string.tip_top_camera_title),
                fragment.getString(R.string.tip_top_camera_text)
            )
            if (fragment.delegate?.isCameraPermissionDenied() == true) {
                fragment.requireView().findViewById<View>(R.id.bg).visibility = View.VISIBLE
                // The dialog is built once and kept on the fragment, so later taps reuse it
                // together with its dismiss callback.
                if (fragment.tipDialog == null) {
                    fragment.tipDialog = TwoButtonDialog(
                        fragment.context,
                        fragment.context.getString(R.string.title_no_camera_permission),
                        fragment.context.getString(R.string.subtext_no_camera_permission),
                        DialogStore.DialogType.MIC_AUDIO_PERMISSION,
                        onConfirmCallback = {
                            fragment.delegate?.let {
                                AppSettingsLauncher.launch(fragment.context)
                            }
                        },
                        onCancelCallback = EmptyCancelAction,
                        confirmButtonText = fragment.context.getString(R.string.float_permission_confirm),
                        cancelButtonText = fragment.context.getString(R.string.permission_cancel),
                        false,
                        0.0F
                    )

                    // Dismissing the dialog hides both the dim background and the permission
                    // panel.
                    fragment.tipDialog?.setDismissCallback {
                        fragment.requireView().findViewById<View>(R.id.bg).visibility = View.GONE
                        fragment.requireView().findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.GONE
                    }
                }
                fragment.tipDialog?.show()
            } else {
                fragment.permissions?.request(Manifest.permission.CAMERA)
                    ?.subscribe { grant: Boolean ->
                        Logger.verbose("camera permission status change to : $grant")
                        fragment.view?.findViewById<RelativeLayout>(R.id.rlPermission)?.visibility = View.GONE
                        // After a grant the second toggle sees the permission as granted and
                        // switches the camera on instead of calling back.
                        if (grant) {
                            // Directly call the delegate's method with empty callback
                            fragment.delegate?.toggleCamera(fragment.permissions, EmptyGrantedAction)
                        } else {
                            // A refusal is passed on as the string CAMERA, the same entry
                            // isCameraPermissionDenied looks for in pendingItems.
                            fragment.delegate?.updateDeniedPermissions("CAMERA")
                        }
                    }
            }
        }
    }
}
