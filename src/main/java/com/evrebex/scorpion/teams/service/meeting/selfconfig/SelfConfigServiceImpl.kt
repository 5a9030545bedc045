/*
 * Keeps the local user's audio and video state in LocalMediaState in step with the meeting and the
 * media engine. startServices seeds that state from the self member and may schedule a mute toast.
 * It then attaches four LocalMediaState streams to handlers on the Android main thread and
 * afterwards fetches gateways and meeting detail. The handlers and dialog actions reach back
 * through this object's internal fields. The two request methods turn media on only when
 * permission is granted and otherwise run a caller-supplied action.
 */
package com.evrebex.scorpion.teams.service.meeting.selfconfig

import android.Manifest
import android.content.Context
import android.os.Handler
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.ScheduledExecutorService

private const val TAG = "SelfConfigServiceImpl"

class SelfConfigServiceImpl(
    internal val context: Context,
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    internal val contextModule: ActivityTracker,
    internal val selfConfig: LocalMediaState,
    internal val meetingEngine: IMeetingEngine,
    internal val mediaEngine: MediaApi,
    internal val meetingInfo: MeetingStateStore,
    internal val appInfo: AppInfo,
    internal val permissionDialogInfo: PermissionDialogState,
    internal val dialogInfo: DialogStore
) : SelfConfigService, ObservableService(serviceThread, workerThread) {

    companion object {

    }

    /**
     * Assigned by MicPermissionCheckRunnable when it builds the microphone permission dialog.
     */
    internal var micPermissionDialog: TwoButtonDialog? = null
    internal var cameraPermissionDialog: TwoButtonDialog? = null


    /**
     * Holds the delayed mute toast; onStop removes everything posted to it.
     */
    internal val mainHandler = Handler()
    internal var serviceDisposable: Disposable? = null

    override fun startServices() {
        val selfMember = meetingInfo.members.firstOrNull{ it.isSelf }
        // A missing self member yields false for all three flags, because null == true is false.
        selfConfig.setVideoFlag(selfMember?.isVideoEnabled() == true)
        selfConfig.setVideoOpen(selfMember?.isVideoEnabled() == true)
        selfConfig.setAudioEnabled(selfMember?.isAudioEnabled() == true)

        Logger.warn(TAG, "joinSetAudioMute ${MeetingGraph.ready} localAudioEnable: ${selfConfig.isAudioEnabled()} " +
                "JOIN_AUTO_MUTE_TYPE ${meetingInfo.conferenceInfo.option["autoMuteType"] as Int?} ")
        // A toast is considered only before MeetingGraph is ready and only when a self member
        // exists with audio disabled; a null member makes the comparison false.
        if (!MeetingGraph.ready && selfMember?.isAudioEnabled() == false) {
            // Show the mute toast unless the join auto-mute type is 0
            val isShowToast = (meetingInfo.conferenceInfo.option["autoMuteType"] as Int?)?.let { type ->
                type != 0
            } ?: true
            // Example: if autoMuteType is absent, the cast gives null and the elvis gives true, so
            // the toast shows. A value of 1 also shows it, and 0 suppresses it.
            if (isShowToast) {
                // If the service stops within the 500 ms, onStop cancels this toast before it
                // runs.
                mainHandler.postDelayed(MicMuteToastRunnable(this), 500)
            }
        }

        // Each stream is observed on the Android main thread, so every handler below runs there;
        // screen-share changes drive the video handler.
        subscribe2(selfConfig.getScreenShareChanges().observeOn(AndroidSchedulers.mainThread()),
            LocalVideoStateHandler(this))

        subscribe2(selfConfig.audioEnabledChanges().observeOn(AndroidSchedulers.mainThread()),
            LocalAudioStateHandler(this))

        subscribe2(selfConfig.getMediaStatusChanges()
            .observeOn(AndroidSchedulers.mainThread()),
            LocalAudioRequestHandler(this))

        subscribe2(selfConfig.getContentStatusChanges()
            .observeOn(AndroidSchedulers.mainThread()),
            LocalVideoRequestHandler(this))


        meetingEngine.fetchGateways()
        meetingEngine.fetchMeetingDetail()
    }


    override fun onStop(state: Int) {
        Logger.warn(TAG, "self config service stopped")
        // Passing null removes all pending callbacks and messages on this handler, including a
        // mute toast that has not yet fired.
        mainHandler.removeCallbacksAndMessages(null)
        serviceDisposable?.dispose()
        serviceDisposable = null
    }


    override fun switchCamera() {
        Logger.warn(TAG, "switchCamera")
        // The toggle goes through submitOnServiceThread rather than running on the caller's
        // thread.
        submitOnServiceThread(ToggleCameraAction(this))
    }



    /**
     * Does nothing while video is already on. A null RxPermissions counts as not granted, so
     * function runs. When granted, setVideoOpen receives !isVideoOn(); for example, isVideoOn
     * false gives setVideoOpen(true).
     */
    internal fun requestOpenLocalVideo(handle: RxPermissions?, function: () -> Unit) {
        if (selfConfig.isVideoOn().not()) {
            val isCameraGranted = handle?.isGranted(Manifest.permission.CAMERA) ?: false
            Logger.verbose(TAG, "requestOpenLocalVideo isCameraGranted:  $isCameraGranted")
            if (isCameraGranted) {
                selfConfig.setVideoOpen(!selfConfig.isVideoOn())
            } else {
                function.invoke()
            }
        }
    }

    /**
     * Follows the same rule as requestOpenLocalVideo but for RECORD_AUDIO. It has no effect while
     * audio is enabled; a null or not-granted handle invokes function; a granted one sets audio
     * enabled to true.
     */
    internal fun requestOpenLocalAudio(handle: RxPermissions?, function: () -> Unit) {
        if (selfConfig.isAudioEnabled().not()) {
            val isMicGranted = handle?.isGranted(Manifest.permission.RECORD_AUDIO) ?: false
            Logger.verbose(TAG, "requestOpenLocalAudio isMicGranted:  $isMicGranted")
            if (isMicGranted) {
                selfConfig.setAudioEnabled(!selfConfig.isAudioEnabled())
            } else {
                function.invoke()
            }
        }
    }

}
