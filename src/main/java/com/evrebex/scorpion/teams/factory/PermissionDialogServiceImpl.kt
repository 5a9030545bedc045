/*
 * Shows permission prompts in response to three streams, all observed on the Android main thread:
 * the dialog type, the app's foreground state and a background-visibility flag. For each type
 * other than NONE it looks up the current activity. It then shows a pass-touch dialog when a
 * dialog is forced or overlays cannot be drawn, and an in-app top tip view otherwise. The old
 * prompt of either kind is removed first. NONE and onStop clear both prompts. Nothing is shown
 * while the mic prompt flag is set or the app is not in the foreground.
 */
package com.evrebex.scorpion.teams.factory

import android.app.Activity
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.permission.FloatPermissionManager
import com.evrebex.scorpion.teams.ui.dialog.passtouch.TopPermissionDialog
import com.evrebex.scorpion.teams.ui.widget.TopPermissionView
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ScheduledExecutorService

class PermissionDialogServiceImpl(serviceThread: ScheduledExecutorService,
                                  workerThread: ScheduledExecutorService,
                                  private val contextModule: ActivityTracker,
                                  internal val permissionDialogInfo: PermissionDialogState) :
        ObservableService(workerThread, serviceThread), PermissionDialogService {

    // 顶部权限提示视图
    private var tipView: TopPermissionView? = null

    // passTouch dialog
    internal var passTouchDialog: TopPermissionDialog? = null

    override fun startServices() {
        // 监听权限对话框类型
        val permissionDialogTypeSubjectObservable = permissionDialogInfo.permissionDialogTypeStream
            .observeOn(AndroidSchedulers.mainThread())
        subscribe2(permissionDialogTypeSubjectObservable) { permissionDialogType ->
            Logger.warn(
                "PermissionDialogServiceImpl",
                "permissionDialogTypeSubjectObservable permissionDialogType: " +
                        permissionDialogType + " permissionDialogInfo isShowDialog: " +
                        permissionDialogInfo.isDialogForced
            )

           when(permissionDialogType){
                // 移除所有对话框
                PermissionDialogType.NONE -> {
                    clearDialogs()
                    // Returning here skips the activity lookup; every other type continues below.
                    return@subscribe2
                }
               else -> {}
           }


            // Runs on the main thread and waits for the first value of activityChanges. When get()
            // yields null, neither prompt is changed.
            val currentActivity =
                contextModule.activityChanges().blockingFirst().get()
            Logger.warn(
                "PermissionDialogServiceImpl",
                "permissionDialogTypeSubjectObservable currentActivity: " +
                        currentActivity + " "
            )
            if (currentActivity != null) {
                // Both branches drop the dialog and the tip view before showing anything. For
                // example, FLOAT_WINDOW with no forcing and overlays allowed goes to the tip view.
                if (permissionDialogInfo.isDialogForced ||
                    !FloatPermissionManager.canDrawOverlays(currentActivity)) {
                    passTouchDialog?.dismissNow()
                    passTouchDialog = null
                    tipView?.hide()
                    tipView = null
                    showTopTipDialog(currentActivity, permissionDialogType)
                } else {
                    tipView?.hide()
                    tipView = null
                    passTouchDialog?.dismissNow()
                    passTouchDialog = null
                    showTopPermissionView(currentActivity, permissionDialogType)
                }
            }
        }

        // 监听是否切到前台
        val appInFrontObservable = contextModule.foregroundChanges()
            .observeOn(AndroidSchedulers.mainThread())
        subscribe2(appInFrontObservable) {
            Logger.warn(
                "PermissionDialogServiceImpl",
                "appInFrontObservable: appInFront: $it "
            )
            // Only a false value acts: going to the background resets the type to NONE. Coming
            // back to the foreground does not show anything again by itself.
            if (!it) {
                // 返回桌面隐藏所有权限对话框
                permissionDialogInfo.setPermissionDialogType(PermissionDialogType.NONE)
            }
        }

        // 监听是否展示权限对话框背景
        val isShowBgObservable = permissionDialogInfo.isShowBgStream
            .observeOn(AndroidSchedulers.mainThread())
        subscribe2(isShowBgObservable) {
            Logger.warn(
                "PermissionDialogServiceImpl",
                "isShowBgObservable: isShowBg: $it "
            )
            // Only affects a pass-touch dialog that currently exists; with none, this does
            // nothing.
            passTouchDialog?.setBackgroundVisible(it)
        }
    }

    /**
     * 清除所有权限dialog
     */
    private fun clearDialogs() {
        // Every step is null-checked, so this also runs when neither prompt exists, such as on a
        // stop before any prompt was shown.
        tipView?.hide()
        tipView = null
        permissionDialogInfo.isShowBg = false
        passTouchDialog?.dismissNow()
        passTouchDialog = null
    }

    private fun showTopTipDialog(activity: Activity, type: PermissionDialogType) {
        Logger.warn(
            "PermissionDialogServiceImpl",
            "showTopTipDialog type: ${type} isShowRiskControl ${DialogStore.micPromptShown}"
        )
        // While the mic prompt flag is set, the type is reset to NONE instead of showing anything.
        if (DialogStore.micPromptShown) {
            permissionDialogInfo.setPermissionDialogType(PermissionDialogType.NONE)
            return
        }
        // Returns without changing the type, so the request is simply dropped while in the
        // background.
        if (!contextModule.isForeground) {
            // 非前台不进行展示
            return
        }
        // A new dialog is built for the type and shown; the caller dropped the previous one.
        submitDelayed(PassTouchTipAction(this, type, activity))
    }

    override fun onStop(errCode: Int) {
        // Runs after onPreStop has called dispose on the subscriptions, then removes both prompts.
        clearDialogs();
    }

    private fun showTopPermissionView(activity: Activity, type: PermissionDialogType) {
        Logger.warn(
            "PermissionDialogServiceImpl",
            "showTopPermissionView type: ${type} isShowRiskControl ${DialogStore.micPromptShown}"
        )

        // Same guards as showTopTipDialog: the mic prompt flag resets the type to NONE, and the
        // background drops the request.
        if (DialogStore.micPromptShown) {
            permissionDialogInfo.setPermissionDialogType(PermissionDialogType.NONE)
            return
        }
        if (!contextModule.isForeground) {
            // 非前台不进行展示
            return;
        }
        // Texts and icons are resolved inside the delayed task, using the activity passed in when
        // the request was made.
        submitDelayed {
            // An empty string and -1 mark an unused slot. Only CAMERA_AND_MIC fills the second
            // slot, and a type outside the listed cases leaves both slots empty.
            var firstTitle: String = ""
            var firstText: String = ""
            var firstIconRes: Int = -1
            var secondTitle: String = ""
            var secondText: String = ""
            var secondIconRes: Int = -1
            when (type) {
                // 摄像头开关未开启
                PermissionDialogType.CAMERA -> {
                    firstTitle = activity.getString(R.string.tip_top_camera_title)
                    firstText = activity.getString(R.string.tip_top_camera_text)
                    firstIconRes = R.drawable.ic_green_camera
                }
                // 麦克风开关未开启
                PermissionDialogType.MIC -> {
                    firstTitle = activity.getString(R.string.tip_top_mic_title)
                    firstText = activity.getString(R.string.tip_top_mic_text)
                    firstIconRes = R.drawable.ic_green_mic
                }
                PermissionDialogType.PHONE_STORE -> {
                    // PHONE_STORE has its own texts but shares the float-window icon.
                    firstTitle = activity.getString(R.string.tip_top_phone_store_title)
                    firstText = activity.getString(R.string.tip_top_phone_store_text)
                    firstIconRes = R.drawable.ic_green_float_window
                }
                PermissionDialogType.FLOAT_WINDOW -> {
                    firstTitle = activity.getString(R.string.tip_top_float_window_title)
                    firstText = activity.getString(R.string.tip_top_float_window_text)
                    firstIconRes = R.drawable.ic_green_float_window
                }
                // 摄像头和麦克风权限开关都未开启
                PermissionDialogType.CAMERA_AND_MIC -> {
                    // The camera fills the first slot and the mic the second, with the same texts
                    // and icons as the single cases.
                    firstTitle = activity.getString(R.string.tip_top_camera_title)
                    firstText = activity.getString(R.string.tip_top_camera_text)
                    firstIconRes = R.drawable.ic_green_camera
                    secondTitle = activity.getString(R.string.tip_top_mic_title)
                    secondText = activity.getString(R.string.tip_top_mic_text)
                    secondIconRes = R.drawable.ic_green_mic
                }
                else -> {}
            }
            // tipView is read when the task runs, not when it was queued. If it is still null, a
            // new view bound to this activity is created; otherwise the existing view is reused.
            if (tipView == null) {
                tipView = TopPermissionView(activity)
            }
            tipView?.show(
                firstTitle, firstText, firstIconRes,
                secondTitle, secondText, secondIconRes
            )
        }
    }

    companion object
}
