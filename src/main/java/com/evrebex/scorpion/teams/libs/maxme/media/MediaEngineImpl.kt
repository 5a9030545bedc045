/*
 * Bridges the app's MediaApi to a MaxRoom and MaxDevice media SDK. Calls go in both directions.
 * Outgoing commands are logged, then wrapped with their arguments in a task object and handed to
 * the inherited TaskExecutor through submitCallable or submitRunnable. Renderer setup and release
 * are posted to the Android main-thread scheduler instead. Incoming SDK observer callbacks are
 * logged and turned into action objects, which the notify helpers submit against one of four
 * listener lists. The room and device are created lazily on first use, so any command or renderer
 * call that reads them triggers that creation; registerObservers only submits InitMediaEngineTask
 * and does not wait for it.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import android.content.Context
import android.content.Intent
import android.view.SurfaceView
import com.evrebex.scorpion.teams.libs.executor.TaskExecutor
import com.synevel.logger.Logger
import com.fenranor.maxme.MaxDevice
import com.fenranor.maxme.MaxRoom
import com.fenranor.maxme.model.MaxAudioFocusChangedType
import com.fenranor.maxme.model.MaxCameraStateReason
import com.fenranor.maxme.model.MaxContentState
import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxNetworkDirection
import com.fenranor.maxme.model.MaxNetworkQuality
import com.fenranor.maxme.model.MaxResolution
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo
import com.fenranor.maxme.model.MaxSpeakerType
import com.fenranor.maxme.observer.MaxAudioObserver
import com.fenranor.maxme.observer.MaxContentObserver
import com.fenranor.maxme.observer.MaxDeviceObserver
import com.fenranor.maxme.observer.MaxVideoObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledExecutorService
import org.webrtc.SurfaceViewRenderer

/**
 * Acts at once as the MediaApi used by the app and as the audio, video, content and device
 * observer for the SDK. The two ScheduledExecutorServices go straight to TaskExecutor, which
 * provides the submit methods used throughout.
 */
class MediaEngineImpl(
    context: Context,
    executorService: ScheduledExecutorService,
    workerExecutorService: ScheduledExecutorService
) : TaskExecutor(executorService, workerExecutorService), MaxAudioObserver, MaxVideoObserver, MaxContentObserver, MaxDeviceObserver, MediaApi {
    /**
     * RoomProvider and DeviceProvider are passed to lazy as initializer functions. With Kotlin's
     * default synchronized mode, the first thread that reads room or device runs the provider
     * once, and every later read gets that same instance.
     */
    private val roomLazy = lazy(RoomProvider)
    private val deviceLazy = lazy(DeviceProvider)
    /**
     * The four listener lists are CopyOnWriteArrayList, so each iteration walks a snapshot. A
     * listener added or removed while a notification is in progress therefore causes no
     * ConcurrentModificationException; the change only shows up in later iterations.
     */
    internal val audioListeners =
        CopyOnWriteArrayList<MediaApi.MediaEventListener>()
    internal val videoListeners =
        CopyOnWriteArrayList<MediaApi.VideoEventListener>()
    internal val contentListeners =
        CopyOnWriteArrayList<MediaApi.NetworkEventListener>()
    internal val deviceListeners =
        CopyOnWriteArrayList<MediaApi.DeviceEventListener>()

    companion object {
        const val TAG = "MediaEngine"
    }

    /**
     * The block has a MediaEventListener receiver, so every action object passed here, such as
     * AudioFocusChangedAction, must itself be a function of that type. The block is not run
     * inline: it is wrapped together with the engine in a runnable and submitted to the executor.
     */
    internal fun notifyAudioListeners(block: MediaApi.MediaEventListener.() -> Unit) {
        submitRunnable(NotifySpeakerListenersRunnable(this, block))
    }

    internal fun notifyVideoListeners(block: MediaApi.VideoEventListener.() -> Unit) {
        submitRunnable(NotifyActiveVideoListenersRunnable(this, block))
    }

    internal fun notifyContentListeners(block: MediaApi.NetworkEventListener.() -> Unit) {
        submitRunnable(NotifyRemoteContentListenersRunnable(this, block))
    }

    /**
     * Device callbacks reach this helper, which builds its runnable from
     * NotifyRemoteVideoListenersRunnable.
     */
    internal fun notifyDeviceListeners(block: MediaApi.DeviceEventListener.() -> Unit) {
        submitRunnable(NotifyRemoteVideoListenersRunnable(this, block))
    }

    /**
     * Delegates to deviceLazy, so the first read of device anywhere in the class calls
     * DeviceProvider.
     */
    internal val device: MaxDevice by deviceLazy

    /**
     * Delegates to roomLazy; createVideoRenderer is one of the readers that can trigger the first
     * creation.
     */
    internal val room: MaxRoom by roomLazy

    /**
     * Runs synchronously on the caller's thread, unlike most commands here, and returns the SDK's
     * Int result directly.
     */
    override fun selectSpeaker(deviceGuid: String): Int {
        Logger.warn(TAG, "selectSpeaker deviceGuid $deviceGuid")
        return device.selectSpeaker(deviceGuid)
    }

    override fun stopMedia() {
        Logger.warn(TAG, "deInit media Engine")
    }

    /**
     * Also synchronous; the speaker type comes straight from device.usedSpeakerType().
     */
    override fun getSpeakerType(): MaxSpeakerType {
        Logger.warn(TAG, "getCurrentSpeakerType ")
        return device.usedSpeakerType()
    }

    override fun getSpeakerDevices(): Array<MaxSpeakerDeviceInfo> {
        Logger.warn(TAG, "getSpeakersList ")
        return device.listSpeakersSpec()
    }

    /**
     * The Future-like result of submitCallable is ignored, so the method logs and returns without
     * knowing whether InitMediaEngineTask ran or succeeded.
     */
    override fun registerObservers() {
        Logger.warn(TAG, "init media Engine")
        submitCallable(InitMediaEngineTask(this))
    }

    /**
     * The contains check skips a listener that is already present (compared with equals). A
     * listener added twice is therefore held once, and a single remove clears it. The other add
     * and remove pairs follow the same rule.
     */
    override fun addMediaEventListener(listener: MediaApi.MediaEventListener) {
        if (!audioListeners.contains(listener)) {
            audioListeners.add(listener)
        }
    }

    override fun removeMediaEventListener(listener: MediaApi.MediaEventListener) {
        if (audioListeners.contains(listener)) {
            audioListeners.remove(listener)
        }
    }


    override fun addNetworkListener(listener: MediaApi.NetworkEventListener) {
        if (!contentListeners.contains(listener)) {
            contentListeners.add(listener)
        }
    }

    override fun removeNetworkListener(listener: MediaApi.NetworkEventListener) {
        if (contentListeners.contains(listener)) {
            contentListeners.remove(listener)
        }
    }

    /**
     * The outcome arrives only through callBack, which is handed to the runnable; this method
     * returns nothing itself.
     */
    override fun regainAudioFocus(callBack: (Boolean) -> Unit) {
        submitRunnable(RegainAudioFocusRunnable(this, callBack))
    }

    /**
     * Only logged. Focus regain and loss are not forwarded; listeners see focus changes only
     * through onAudioDeviceFocusUpdate.
     */
    override fun onAudioDeviceFocusRegain() {
        Logger.warn(TAG, "onAudioDeviceFocusRegain ")
    }

    override fun onAudioDeviceFocusLost(lostByPhone: Boolean) {
        Logger.warn(TAG, "onAudioDeviceFocusLost bLostByPhone: $lostByPhone")
    }

    override fun onAudioDeviceFocusUpdate(focusChange: MaxAudioFocusChangedType) {
        Logger.warn(
            TAG, "onAudioDeviceFocusUpdate focusChange " + focusChange
        )
        notifyAudioListeners(AudioFocusChangedAction(focusChange))
    }

    override fun onAudioMuted(
        uuid: String,
        operatorUUID: String,
        operatorUserID: String,
        operatorNickname: String
    ) {
        Logger.warn(
            TAG, "onAudioMute uuid: " + uuid + " operatorUUID: " + operatorUUID +
                    " operatorUserID: " + operatorUserID + " operatorNickname: " + operatorNickname
        )
        // All four arguments travel to the audio listeners in the same order inside
        // SpeakerUpdateAction.
        notifyAudioListeners(SpeakerUpdateAction(uuid, operatorUUID, operatorUserID, operatorNickname))
    }

    override fun onAudioMutedAll(
        excludedUUIDs: Set<String>,
        operatorUUID: String,
        operatorUserID: String,
        operatorNickname: String
    ) {
        Logger.warn(
            "onAudioMutedAll excludedUUIDs: " + excludedUUIDs + " from user(" + operatorUUID +
                    ") operatorUserID: " + operatorUserID + " operatorNickname: " + operatorNickname
        )
        // The set of excluded UUIDs and the operator fields are forwarded together as one
        // MultiSpeakerUpdateAction.
        notifyAudioListeners(MultiSpeakerUpdateAction(excludedUUIDs, operatorUUID, operatorUserID, operatorNickname))
    }

    override fun onAudioUnmuted(
        uuid: String,
        operatorUUID: String,
        operatorUserID: String,
        operatorNickname: String
    ) {
        Logger.warn(
            TAG, "onAudioUnmuted uuid: " + uuid + " operatorUUID: " + operatorUUID +
                    " operatorUserID: " + operatorUserID + " operatorNickname: " + operatorNickname
        )
        notifyAudioListeners(SpeakerStreamAction(uuid, operatorUUID, operatorUserID, operatorNickname))
    }

    /**
     * Not logged, unlike most callbacks. Each volume report is sent straight to the audio
     * listeners as a StreamTypeAction holding the uid and volume.
     */
    override fun onSpeakerVolume(uid: String, volume: Int) {
        notifyAudioListeners(StreamTypeAction(uid, volume))
    }

    override fun onMicrophoneVolume(volume: Int) {
        notifyAudioListeners(VolumeChangedAction(volume))
    }

    /**
     * Typical command shape: log, then hand the engine and callBack to a task. The task is the
     * only place the MaxRet callback can be invoked.
     */
    override fun unmuteAllSpeaker(callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "unmuteAllSpeaker")
        submitCallable(UnmuteAllSpeakerTask(this, callBack))
    }

    override fun removeRemoteDesktopVideo(activeId: Int, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "removeRemoteDesktopVideo activeId: $activeId")
        submitCallable(RemoveRemoteDesktopVideoTask(this, activeId, callBack))
    }

    /**
     * The three flags are passed to MuteAllTask in the same order as the parameters, followed by
     * the callback.
     */
    override fun muteAllAudio(open: Boolean, joinWithMuted: Boolean, unmuteSelfEnabled: Boolean, callBack: (MaxRet) -> Unit) {
        Logger.warn(
            TAG,
            "openAllAudio open: $open joinWithMuted: $joinWithMuted unmuteSelfEnabled: $unmuteSelfEnabled"
        )
        submitCallable(MuteAllTask(this, open,joinWithMuted,unmuteSelfEnabled, callBack))
    }

    override fun onAudioSpeakerMute(
        uuid: String,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String
    ) {
        Logger.warn(
            TAG, "onAudioSpeakerMute uuid: " + uuid + " fromUuid: " + fromUuid +
                    " fromNickname: " + fromNickname
        )
        // Of the four callback arguments, only uuid and fromUuid reach listeners. fromNickname is
        // logged, and fromUserId is neither logged nor forwarded.
        notifyAudioListeners(SpeakerStateAction(uuid, fromUuid))
    }

    override fun onAudioSpeakerUnmute(
        uuid: String,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String
    ) {
        Logger.warn(
            TAG, "onAudioSpeakerUnmute uuid: " + uuid + " fromUuid: " + fromUuid +
                    " fromNickname: " + fromNickname
        )
        notifyAudioListeners(SpeakerMuteAction(uuid, fromUuid))
    }

    override fun unmuteSpeaker(uid: String, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "unmuteSpeaker uid: $uid")
        submitCallable(UnmuteSpeakerTask(this, uid, callBack))
    }

    override fun replyUnmuteMicRequest(accept: Boolean, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "replyUnmuteMicRequest accept: $accept")
        submitCallable(ReplyUnmuteMicTask(this, accept, callBack))
    }

    override fun openRemoteAudio(uid: String, open: Boolean, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "openOtherAudio uid: $uid open: $open")
        submitCallable(OtherAudioTask(this, uid, open, callBack))
    }

    override fun muteSpeaker(uid: String, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "muteSpeaker uid: $uid")
        submitCallable(MuteSpeakerTask(this, uid, callBack))
    }

    /**
     * fromNickname is logged but is not part of VideoStreamAction; listeners receive the time,
     * fromUuid, fromUserId and the autoAccept flag.
     */
    override fun onRequestUnmuteMic(
        operationTime: Long, fromUuid: String, fromUserId: String,
        fromNickname: String, autoAccept: Boolean
    ) {
        Logger.warn(
            TAG, "onRequestUnmute fromUuid: " + fromUuid + ", fromUserId: " + fromUserId +
                " operationTime: $operationTime fromNickname: $fromNickname autoAccept: $autoAccept"
        )
        notifyAudioListeners(VideoStreamAction(operationTime, fromUuid, fromUserId, autoAccept))
    }

    override fun onRejectedUnmuteMic(operationTime: Long, fromUuid: String) {
        Logger.warn(
            TAG,
            "onRejectedUnmuteMic operationTime: $operationTime fromUuid: $fromUuid"
        )
        // operationTime appears only in the log; listeners receive just fromUuid.
        notifyAudioListeners(RemoteUidStateAction(fromUuid))
    }

    override fun addVideoListener(listener: MediaApi.VideoEventListener) {
        if (!videoListeners.contains(listener)) {
            videoListeners.add(listener)
        }
    }

    override fun removeVideoListener(listener: MediaApi.VideoEventListener) {
        if (videoListeners.contains(listener)) {
            videoListeners.remove(listener)
        }
    }

    /**
     * Fire-and-forget: no callback is taken, so a caller cannot observe whether the lock was
     * applied.
     */
    override fun lockCameraOrientation(isLock: Boolean) {
        Logger.warn(TAG, "lockCameraOrientation isLock: $isLock")
        submitRunnable(LockCameraOrientationRunnable(this, isLock))
    }

    override fun initVideoRenderer(renderer: SurfaceView, isLocal: Boolean) {
        Logger.warn(TAG, "initVideoRendererContext renderer: $renderer isLocal: $isLocal")
        // scheduleDirect posts to the main looper, so this may be called from any thread and
        // returns before the renderer is set up.
        AndroidSchedulers.mainThread().scheduleDirect(InitVideoRendererRunnable(this, renderer, isLocal))
    }

    /**
     * Also runs on the main thread, so it stays ordered with the setup posted by initVideoRenderer
     * on the same looper.
     */
    override fun releaseVideoRenderer(renderer: SurfaceView) {
        Logger.warn(TAG, "releaseVideoRendererContext renderer: $renderer")
        AndroidSchedulers.mainThread().scheduleDirect(ReleaseVideoRendererRunnable(this, renderer))
    }

    /**
     * Content-share start reports through callBack. Its counterpart stopContentShare takes no
     * callback, so stop results are not visible to callers.
     */
    override fun startContentShare(callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "startDesktopSharePublish")
        submitCallable(StartContentShareTask(this, callBack))
    }

    override fun stopContentShare() {
        Logger.warn(TAG, "stopDesktopSharePublish")
        submitCallable(StopContentShareTask(this))
    }

    override fun onActiveVideoEnabled(
        activeId: Int,
        uid: String,
        enabled: Boolean
    ) {
        Logger.warn(
            TAG,
            "onActiveVideoEnabled activeId: $activeId uid $uid enable: $enabled"
        )
        // activeId, uid and enabled are all forwarded in ActiveVideoEnabledLambda.
        notifyVideoListeners(ActiveVideoEnabledLambda(activeId, uid, enabled))
    }

    override fun onActiveVideoFirstFrameReady(renderId: Int) {
        Logger.warn(TAG, "onActiveVideoFirstFrameReady renderId: $renderId")
        // EnableFlagLambda is a shared object carrying no arguments, so renderId is only logged
        // and listeners cannot tell which render produced the first frame.
        notifyVideoListeners(EnableFlagLambda)
    }

    /**
     * Only logged; active-video frame sizes reach no listener.
     */
    override fun onActiveVideoFrameSize(renderId: Int, newWidth: Int, newHeight: Int) {
        Logger.warn(
            TAG,
            "onActiveVideoFrameSize renderId: " + renderId + " newWidth: " +
                    newWidth + " newHeight: " + newHeight + " "
        )
    }

    override fun onActiveVideoQuality(
        renderId: Int,
        status: MaxNetworkQuality,
        reason: MaxNetworkDirection
    ) {

    }

    override fun onActiveVideoSource(renderId: Int, uuid: String) {
        Logger.warn(TAG, "onActiveVideoSource uuid: $uuid renderId: $renderId")
        // Only uuid is forwarded; renderId stays in the log.
        notifyVideoListeners(RemoteUidAction(uuid))
    }

    override fun onVideoNetStatus(status: MaxNetworkQuality, reason: MaxNetworkDirection) {
    }

    override fun onCapturerFirstFrameArrived(width: Int, height: Int) {
    }

    override fun switchCamera(isFront: Boolean, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "switchCamera isFront: $isFront")
        // Goes through submitRunnable rather than submitCallable, even though the task returns its
        // result through callBack.
        submitRunnable(SwitchCameraTask(this, isFront, callBack))
    }

    /**
     * Runs synchronously on the caller's thread and reads room, so the first call may create the
     * room here. apply returns the same view that the room created.
     */
    override fun createVideoRenderer(context: Context, isLocal: Boolean): SurfaceView {
        Logger.warn(TAG, "createVideoRenderer isLocal: $isLocal")
        return this.room.createVideoRenderer(context, isLocal).apply {
            // Only a WebRTC SurfaceViewRenderer gets the clear color. Any other SurfaceView the
            // room returns is passed back untouched. The four floats are RGBA channels in the 0 to
            // 1 range, and alpha 1.0 makes the background opaque.
            if (this is SurfaceViewRenderer) {
                // Dark grey background behind the video frames
                this.setSurfaceClearColor(
                    0.09803922f,
                    0.101960786f,
                    0.10980392f,
                    1.0f
                )
            }
        }
    }

    override fun onAudioSpeakerUnmuteAll(
        excludeUuids: Array<String>,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String
    ) {
        Logger.warn(
            TAG, "onAudioSpeakerUnmuteAll excludeUuids: " + excludeUuids + " fromUuid: " + fromUuid +
                    " fromNickname: " + fromNickname
        )
        // The excluded UUID array and fromUuid are forwarded; fromUserId and fromNickname are
        // dropped.
        notifyAudioListeners(MultiSpeakerMuteAction(excludeUuids, fromUuid))
    }

    override fun onAudioSpeakerMuteAll(
        excludeUuids: Array<String>,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String
    ) {
        Logger.warn(
            TAG, "onAudioSpeakerMuteAll excludeUuids: " + excludeUuids + " fromUuid: " + fromUuid +
                    " fromNickname: " + fromNickname
        )
        notifyAudioListeners(MultiSpeakerStateAction(excludeUuids, fromUuid))
    }

    override fun setMediaProjectionResult(data: Intent) {
        Logger.warn(TAG, "TAG, setMediaProjectionPermissionResultData " + data.data)
        // Unlike the other tasks, SetMediaProjectionResultTask is built from the Intent alone,
        // without the engine. data.data is the Intent's data Uri, used only in the log.
        submitCallable(SetMediaProjectionResultTask(data))
    }

    /**
     * Forwards the first rendered content frame to the network (content) listeners.
     */
    override fun onContentFirstFrameRender(activeId: Int) {
        Logger.warn(TAG, "onContentFirstFrameRender activeId: $activeId")
        // ConnectionReconnectAction is a shared object with no arguments, so activeId is only
        // logged.
        notifyContentListeners(ConnectionReconnectAction)
    }

    override fun onContentFrameSize(activeId: Int, newWidth: Int, newHeight: Int) {
        Logger.warn(
            TAG, "onContentFirstFrameRender activeId: " + activeId + " newWidth: " +
                    newWidth + " newHeight: " + newHeight
        )
        // Only the new width and height are forwarded. For example, a 1920 by 1080 frame on any
        // activeId yields ResolutionChangedAction(1920, 1080).
        notifyContentListeners(ResolutionChangedAction(newWidth, newHeight))
    }

    override fun onContentNetwork(type: MaxNetworkDirection) {
        Logger.warn(TAG, "onContentNetwork type: $type")
        notifyContentListeners(NetworkDirectionAction(type))
    }

    override fun onContentShareSuspend(activeId: Int, suspend: Boolean) {
        Logger.warn(TAG, "onContentShareSuspend activeId: $activeId suspend: $suspend")
        // Only the suspend flag reaches listeners; activeId is logged and dropped.
        notifyContentListeners(VideoEnabledAction(suspend))
    }

    override fun onContentState(state: MaxContentState) {
        Logger.warn(TAG, "onContentState state: " + state.name)
        // The SDK's MaxContentState is forwarded as-is inside ContentStateAction.
        notifyContentListeners(ContentStateAction(state))
    }

    /**
     * An empty array reaches no listener and only produces a log line. A non-empty array, even
     * with a single UUID, is forwarded whole in SpeakersChangedLambda.
     */
    override fun onActiveAudios(uuids: Array<String>) {
        if (uuids.isNotEmpty()){
            notifyAudioListeners(SpeakersChangedLambda(uuids))
        } else {
            Logger.warn(TAG, "onActiveAudiosChanged uid: null")
        }
    }

    /**
     * Only logged; video status changes are not forwarded.
     */
    override fun onVideoStatusChanged(user: String, viewId: Int, state: Int) {
        Logger.warn(
            TAG,
            "onVideoStatusChanged user: $user, viewId: $viewId, state: $state"
        )
    }

    override fun removeDeviceListener(listener: MediaApi.DeviceEventListener) {
        if (deviceListeners.contains(listener)) {
            deviceListeners.remove(listener)
        }
    }

    override fun addDeviceListener(listener: MediaApi.DeviceEventListener) {
        if (!deviceListeners.contains(listener)) {
            deviceListeners.add(listener)
        }
    }

    override fun onDeviceError(device: MaxDeviceInfo, errorCode: MaxRet) {
        Logger.warn(TAG, "onDeviceError device: $device errorCode $errorCode")
        // Both the device info and the MaxRet error code reach device listeners.
        notifyDeviceListeners(DeviceErrorAction(device, errorCode))
    }

    override fun onDeviceRemoved(device: MaxDeviceInfo) {
        Logger.warn(TAG, "onDeviceRemoved device guid: " + device.guid)
        notifyDeviceListeners(DeviceRemovedAction(device))
    }

    override fun onDeviceAdded(device: MaxDeviceInfo) {
        Logger.warn(TAG, "onDeviceAdded device guid: " + device.guid)
        notifyDeviceListeners(DeviceAddedAction(device))
    }

    /**
     * Unlike most commands, the callback takes a Boolean instead of a MaxRet; openLocalVideo uses
     * the same shape.
     */
    override fun openLocalAudio(open: Boolean, callBack: (Boolean) -> Unit) {
        Logger.warn(TAG, "openLocalAudio open: $open")
        submitCallable(LocalAudioTask(this, open, callBack))
    }

    override fun rejectVideo(uuid: String, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "rejectVideo uuid: $uuid")
        submitCallable(RejectVideoTask(this, uuid, callBack))
    }

    override fun onRejectTurnOnVideo(operationTime: Long, fromUuid: String) {
        Logger.warn(
            TAG, "onRejectTurnOnVideo operationTime: " + operationTime + " fromUuid: " + fromUuid
        )
        // Only fromUuid is forwarded; operationTime appears in the log alone.
        notifyVideoListeners(SetStringLambda(fromUuid))
    }

    /**
     * The view's hashCode is logged to tell views apart. The callback receives a Boolean and an
     * Int from ActiveVideoTask.
     */
    override fun addActiveVideo(
        surfaceView: SurfaceView,
        resolution: MaxResolution,
        callback: (Boolean, Int) -> Unit
    ) {
        Logger.warn(
            TAG,
            "addActiveVideo surfaceView: " + surfaceView.hashCode() + " resolution: " + resolution
        )
        submitCallable(ActiveVideoTask(this, surfaceView, resolution, callback))
    }

    override fun onRequestTurnOnVideo(
        operationTime: Long,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String,
        autoAccept: Boolean
    ) {
        Logger.warn(
            TAG, "onRequestTurnOnVideo fromUuid: " + fromUuid + ", fromUserId: " + fromUserId +
                    " operationTime: " + operationTime + " fromNickname: " + fromNickname +
                    " autoAccept: " + autoAccept
        )
        // All five request fields, including the nickname, are forwarded in VideoRequestAction.
        notifyVideoListeners(VideoRequestAction(operationTime, fromUuid, fromUserId, fromNickname, autoAccept))
    }

    override fun onVideoMuted(
        operatorUuid: String, operatorUserId: String, operatorNickname: String,
        uuid: String, reason: MaxCameraStateReason
    ) {
        Logger.warn(
            TAG, "onVideoMuted uuid: " + uuid + " operatorUuid: " + operatorUuid +
                    " operatorUserId: " + operatorUserId + " operatorNickname: " + operatorNickname
        )
        // The nickname is logged but not forwarded. The listeners receive uuid, operator UUID,
        // operator user id and the camera-state reason.
        notifyVideoListeners(CameraOffNotifier(uuid, operatorUuid, operatorUserId, reason))
    }

    override fun removeActiveVideo(activeId: Int, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "removeActiveVideo activeId: $activeId")
        submitCallable(RemoveActiveVideoTask(this, activeId, callBack))
    }

    override fun onVideoUnmuted(
        operatorUuid: String, operatorUserId: String, operatorNickname: String,
        uuid: String, reason: MaxCameraStateReason
    ) {
        Logger.warn(
            TAG, "onVideoUnmuted uuid: " + uuid + " operatorUuid: " + operatorUuid +
                    " operatorUserId: " + operatorUserId + " operatorNickname: " + operatorNickname
        )
        // Mirrors onVideoMuted, with CameraOnNotifier carrying the same four values.
        notifyVideoListeners(CameraOnNotifier(uuid, operatorUuid, operatorUserId, reason))
    }

    /**
     * Only logged; per-user frame size changes reach no listener.
     */
    override fun onVideoFrameSize(uid: String, newWidth: Int, newHeight: Int) {
        Logger.warn(
            TAG,
            "onVideoFrameSizeChanged uid: $uid width: $newWidth, height: $newHeight"
        )
    }

    /**
     * Only logged; quality and reason are not forwarded.
     */
    override fun onVideoQuality(uid: String, quality: MaxNetworkQuality, reason: MaxNetworkDirection) {
        Logger.warn(
            TAG,
            "onVideoQualityChanged uid: " + uid + " quality: " + quality.name + " reason: " + reason.name + " "
        )
    }

    override fun removeLocalVideo(viewId: Int, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "removeLocalVideo viewId: $viewId")
        submitCallable(RemoveLocalVideoTask(this, viewId, callBack))
    }

    override fun addLocalVideo(surfaceView: SurfaceView, viewId: Int, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "addLocalVideo surfaceView: " + surfaceView.hashCode() + " viewId: " + viewId)
        // The viewId passed here is the one that removeLocalVideo later takes.
        submitCallable(LocalVideoPreviewTask(this, surfaceView, viewId, callBack))
    }

    override fun openLocalVideo(open: Boolean, callBack: (Boolean) -> Unit) {
        Logger.warn(TAG, "openLocalVideo open: $open")
        submitCallable(LocalVideoTask(this, open, callBack))
    }

    override fun muteAllSpeaker(callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "muteAllSpeaker")
        submitCallable(MuteAllSpeakerTask(this, callBack))
    }

    /**
     * The arguments are reordered for the task: uid comes before surfaceView, and resolution
     * before streamIndex.
     */
    override fun addRemoteVideo(
        surfaceView: SurfaceView, uid: String, streamIndex: Int,
        resolution: MaxResolution, callBack: (MaxRet) -> Unit
    ) {
        Logger.warn(
            TAG, "addRemoteVideo uid: " + uid + " surfaceView: " +
                    surfaceView.hashCode() + " resolution: " + resolution + " streamIndex: " + streamIndex
        )
        submitCallable(
            AddRemoteVideoTask(
                this, uid, surfaceView, resolution, streamIndex,
                callBack
            )
        )
    }

    override fun onVideoFirstFrameReady(uuid: String, streamIndex: Int) {
        Logger.warn(TAG, "onVideoFirstFrameReady uuid: $uuid streamIndex: $streamIndex")
        // Only this two-argument overload notifies listeners; the one-argument overload below just
        // logs.
        notifyVideoListeners(StreamTypeRequestAction(uuid, streamIndex))
    }

    override fun onVideoFirstFrameReady(uuid: String) {
        Logger.warn(TAG, "onVideoFirstFrameReady uuid: $uuid")
    }

    override fun openRemoteVideo(uid: String, open: Boolean, callBack: (MaxRet) -> Unit) {
        Logger.warn(TAG, "openOtherVideo uid: $uid open: $open")
        // Both the uid and the open flag go to OpenOtherVideoTask, and the result is reported
        // through callBack.
        submitCallable(OpenOtherVideoTask(this, uid, open, callBack))
    }

    override fun onVideoUserChanged(newUser: String, oldUser: String, viewId: Int) {
        Logger.warn(
            TAG, "onVideoUserChange newUser: $newUser, oldUser: $oldUser, viewId: $viewId"
        )
        // newUser, oldUser and viewId are all forwarded in VideoUserChangedNotifier.
        notifyVideoListeners(VideoUserChangedNotifier(newUser, oldUser, viewId))
    }

    override fun toggleVideoDump(
        roomId: String,
        uid: String,
        videoType: Int,
        streamType: Int,
        open: Boolean
    ) {
        Logger.warn(
            TAG,
            "toggleVideoDump: roomId: $roomId, uid: $uid, videoType: $videoType, streamType: $streamType, open: $open"
        )
        // No callback is taken, so the outcome of turning the dump on or off is not reported to
        // the caller.
        submitCallable(SetVideoDumpTask(this, roomId, uid, videoType, streamType, open))
    }

    override fun removeRemoteVideo(uid: String, viewId: Int, streamIndex: Int, callBack: (MaxRet) -> Unit) {
        // Logs through Logger.wtf instead of warn, unlike every other method in this class.
        Logger.wtf(
            TAG, "removeRemoteVideo uid: $uid viewId: $viewId streamIndex: $streamIndex"
        )
        submitCallable(RemoveRemoteVideoTask(this, uid, viewId, streamIndex, callBack))
    }

    /**
     * The callback carries both a MaxRet and an Int produced by RemoteDesktopVideoTask.
     * removeRemoteDesktopVideo, for its part, takes an Int activeId.
     */
    override fun addRemoteDesktopVideo(surfaceView: SurfaceView, callBack: (MaxRet, Int) -> Unit) {
        Logger.warn(TAG, "addRemoteDesktopVideo surfaceView: " + surfaceView.hashCode())
        submitCallable(RemoteDesktopVideoTask(this, surfaceView, callBack))
    }
}
