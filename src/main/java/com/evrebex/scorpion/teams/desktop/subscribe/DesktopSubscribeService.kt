/*
 * Tracks the state of a remote desktop share in ScreenShareStore. The service registers as a
 * MediaApi network listener on start and unregisters on stop. prepareSubscribe seeds the state
 * from the conference content state. stopSubscribe removes the remote video and resets the state
 * to IDLE and the content state to NONE. Engine callbacks for the first frame and pause changes
 * are queued on the service thread, so their state updates run one after another there.
 */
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

    companion object {}

    override fun onStop(exitCode: Int) {
        Logger.warn("DesktopSubscribeServiceImpl", "desktop subscribe service stopped")
        mediaEngine.removeNetworkListener(this)
    }

    override fun startServices() {
        mediaEngine.addNetworkListener(this)
    }

    override fun prepareSubscribe() {
        Logger.warn(
            "DesktopSubscribeServiceImpl",
            "prepareDesktopShareSubscribe contentState ${meetingInfo.conferenceInfo.contentState}"
        )
        // PAUSE results only when the content state equals CONTENT_STATE_PAUSE; any other value,
        // including NONE, gives INITIAL.
        desktopSubscribeInfo.setShareState(
            if (meetingInfo.conferenceInfo.contentState == MaxContentState.CONTENT_STATE_PAUSE)
                DesktopShareState.PAUSE
            else DesktopShareState.INITIAL)
    }

    override fun stopSubscribe() {
        Logger.warn("DesktopSubscribeServiceImpl", "stopDesktopShareSubscribe")
        // RemoveVideoLogger only logs the removal result, and the state is reset at once without
        // waiting for it.
        mediaEngine.removeRemoteDesktopVideo(desktopSubscribeInfo.shareIndex, RemoveVideoLogger)
        desktopSubscribeInfo.setShareState(DesktopShareState.IDLE)
        meetingInfo.conferenceInfo.contentState = MaxContentState.CONTENT_STATE_NONE

    }

    override fun onContentFirstFrameRendered() {
        Logger.warn(
            "DesktopSubscribeServiceImpl",
            "onActiveDesktopFirstFrameRender subscribeShareState ${desktopSubscribeInfo.currentShareState}"
        )
        submitOnServiceThread {
            // The first frame promotes the state to SHARING unless it is PAUSE. A share that began
            // paused stays PAUSE until onContentPausedChanged(false).
            if (desktopSubscribeInfo.currentShareState != DesktopShareState.PAUSE) {
                desktopSubscribeInfo.setShareState(DesktopShareState.SHARING)
            }
        }
    }

    /**
     * This is queued on the service thread and overrides PAUSE both ways: suspended gives PAUSE,
     * otherwise SHARING.
     */
    override fun onContentPausedChanged(suspended: Boolean) {
        Logger.warn("DesktopSubscribeServiceImpl", "onDesktopShareSuspend, suspend: ${suspended}")
        submitOnServiceThread {
            desktopSubscribeInfo.setShareState(
                if (suspended) DesktopShareState.PAUSE else DesktopShareState.SHARING)
        }
    }

}
