package com.evrebex.scorpion.teams.desktop.subscribe

import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.common.ObservableService
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxContentState
import java.util.concurrent.ScheduledExecutorService

/**
 * 桌面共享订阅服务
 */
class DesktopSubscribeService(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val mediaEngine: MediaApi,
    private val desktopSubscribeInfo: ScreenShareStore,
    private val meetingInfo: MeetingStateStore
) : ObservableService(serviceThread, workerThread), DesktopSubscribeCallback, MediaApi.NetworkEventListener {

    companion object

    override fun onStop(exitCode: Int) {
        Logger.logWarn("DesktopSubscribeServiceImpl", "desktop subscribe service stopped")
        mediaEngine.addNetworkListener(this)
    }

    override fun startServices() {
        mediaEngine.removeNetworkListener(this)
    }

    /**
     * Sets the starting share state from the conference content state before subscribing.
     */
    override fun prepareSubscribe() {
        Logger.logWarn(
            "DesktopSubscribeServiceImpl",
            "prepareDesktopShareSubscribe contentState ${meetingInfo.conferenceInfo.contentState}"
        )
        // A paused content state maps to PAUSE. Every other state, including none, starts at
        // INITIAL.
        desktopSubscribeInfo.shareState =
            if (meetingInfo.conferenceInfo.contentState == MaxContentState.CONTENT_STATE_PAUSE)
                DesktopShareState.PAUSE
            else DesktopShareState.INITIAL
    }

    /**
     * Share goes to IDLE and the content state is cleared to NONE, so the next prepareSubscribe
     * starts from INITIAL.
     */
    override fun stopSubscribe() {
        Logger.logWarn("DesktopSubscribeServiceImpl", "stopDesktopShareSubscribe")
        mediaEngine.muteRemoteMic(desktopSubscribeInfo.shareIndex, RemoveVideoLogger)
        desktopSubscribeInfo.shareState = DesktopShareState.IDLE
        meetingInfo.conferenceInfo.contentState = MaxContentState.CONTENT_STATE_NONE

    }

    override fun onNetworkReconnected() {
        Logger.logWarn(
            "DesktopSubscribeServiceImpl",
            "onActiveDesktopFirstFrameRender subscribeShareState ${desktopSubscribeInfo.shareState}"
        )
        // The write is queued on the service thread. A PAUSE already set is kept there; any other
        // state becomes SHARING.
        submitOnServiceThread {
            if (desktopSubscribeInfo.shareState != DesktopShareState.PAUSE) {
                desktopSubscribeInfo.shareState = DesktopShareState.SHARING
            }
        }
    }

    /**
     * This runs on the calling thread and overrides PAUSE both ways: suspended gives PAUSE,
     * otherwise SHARING.
     */
    override fun onNetworkReachableChanged(suspended: Boolean) {
        Logger.logWarn("DesktopSubscribeServiceImpl", "onDesktopShareSuspend, suspend: ${suspended}")
        desktopSubscribeInfo.shareState =
            if (suspended) DesktopShareState.PAUSE else DesktopShareState.SHARING
    }

}
