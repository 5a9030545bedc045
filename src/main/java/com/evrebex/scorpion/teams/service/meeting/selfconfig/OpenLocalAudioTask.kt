/*
 * Work handed to the service to begin opening the microphone. It dismisses any floating permission
 * dialog, and it shows the store's permission dialog when "RECORD_AUDIO" is pending. It then
 * schedules a mic permission prompt for 200 ms later and posts a MicPermissionCheckRunnable built
 * with this task to the main handler for 250 ms later.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import androidx.fragment.app.FragmentActivity
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.evrebex.scorpion.teams.permission.FloatPermissionManager
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class OpenLocalAudioTask(
    val handler: LocalAudioRequestHandler,
    val mode: OpenMode,
    val activity: FragmentActivity,
    val permissionRequester: RxPermissions,
) : () -> Unit {

    override fun invoke() {
        if (FloatPermissionManager.isDialogShowing()) {
            FloatPermissionManager.dismissDialog()
        }
        if (handler.service.appInfo.pendingItems.contains("RECORD_AUDIO")) {
            handler.service.dialogInfo.showDialog(DialogStore.DialogType.MIC_AUDIO_PERMISSION)
        }

        // The timer subscription lives in one field shared on the service, so the previous one is
        // disposed first: a second request made within 200 ms cancels the first request's pending
        // prompt, and only the latest prompt is shown.
        handler.service.serviceDisposable?.dispose()
        // The timer waits on the io scheduler and shows the prompt on the main thread. Measured
        // from this call, the prompt is set for 200 ms, 50 ms before the 250 ms check posted
        // below.
        handler.service.serviceDisposable = Observable.timer(
            200L,
            TimeUnit.MILLISECONDS
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handler.service.permissionDialogInfo.showPermissionDialog(
                    PermissionDialogType.MIC,
                    true,
                    true
                )
            }
        handler.service.mainHandler.postDelayed(
            MicPermissionCheckRunnable(this),
            250L
        )
    }

}
