/*
 * Keeps a meeting running while the app is in the background and drives the floating buttons that
 * bring the user back. startServices queues the float window service, loads a looping sound and
 * subscribes to two streams on the main thread. Foreground changes toggle local video, the looping
 * sound and the buttons. Meeting-activity states set isMeetingInBackground and show or hide the
 * meeting button. Both handlers share that flag and the lazily created views. onStop cancels
 * pending handler posts, queues teardown of the views and the float service, and stops and
 * releases the player.
 */
package com.evrebex.scorpion.teams.context.di

import android.content.Context
import android.os.Handler
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.module.window.FloatService
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.ui.widget.FloatShareButtonView
import com.evrebex.scorpion.teams.ui.widget.FloatingButtonView
import com.evrebex.scorpion.teams.util.AudioHelper
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 会议保活服务
 */
class KeepAliveService(
    private val context: Context,
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    private val contextModule: ActivityTracker,
    private val meetingInfo: MeetingStateStore,
    private val selfConfig: LocalMediaState,
    private val meetingViewConfig: MeetingViewState
) : ObservableService(serviceThread, workerThread) {

    companion object {
        private const val SOUND_FAST_LOOP = R.raw.audio_mute
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the service; it carries the delayed show of the share button.
     */
    private var handler = Handler()
    private var voiceModePlayer: AudioHelper? = null
    private var floatMeetingButtonView: FloatingButtonView? = null

    /**
     * 桌面共享时显示的Button
     */
    private var floatSharePublishButtonView: FloatShareButtonView? = null
    /**
     * Only the meeting-activity subscription writes this flag. The foreground handler reads it to
     * decide whether the meeting button returns when the app goes to front.
     */
    private var isMeetingInBackground = false

    override val priority: Int
        get() = 250

    override fun startServices() {
        submitDelayed {
            Logger.warn("KeepAlive", "start float window service with permission")
            FloatService.startFloatService(contextModule.context, true)
        }
        voiceModePlayer = AudioHelper(context).apply {
            loadSound(SOUND_FAST_LOOP)
        }
        // skip(1) ignores the first emission, so only later changes are handled. The 100 ms
        // debounce collapses quick toggles: front, back, front within 100 ms delivers only the
        // final front.
        val observable = contextModule.foregroundChanges()
            .skip(1)
            .debounce(100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
        subscribe2(observable) { appInFront ->
            Logger.warn(
                "KeepAlive",
                "app in front result: $appInFront showVoiceModeView ${meetingViewConfig.isShowVoiceModeView}"
            )
            if (appInFront) {
                // Video is restored from the flag saved on backgrounding only if the voice-mode
                // view is off and the host tags grant "turnOnVideoSelfEnable"; otherwise video is
                // forced off.
                if (!meetingViewConfig.isShowVoiceModeView && PermissionUtil.hasPermission(
                        meetingInfo.hostTags,
                        "turnOnVideoSelfEnable"
                    )
                ) {
                    Logger.warn(
                        "KeepAlive",
                        "localVideoEnable: ${selfConfig.isVideoOn()} mLastLocalVideoEnable: ${selfConfig.isVideoFlagOn()}"
                    )
                    selfConfig.setVideoOpen(selfConfig.isVideoFlagOn())
                } else {
                    selfConfig.setVideoOpen(false)
                }
                voiceModePlayer?.stop()

                //close button view in foreground
                Logger.verbose("KeepAlive", "app active stop float share publish button")
                floatSharePublishButtonView?.hideButton()
                // In front, the meeting button is shown only while the meeting activity itself is
                // in the background.
                if (isMeetingInBackground) {
                    showFloatMeetingButtonView()
                }
            } else {
                // The current video state is saved into the flag before video is turned off, so
                // the foreground branch can restore it. In voice mode both steps are skipped and
                // the flag keeps its old value.
                if (!meetingViewConfig.isShowVoiceModeView) {
                    selfConfig.setVideoFlag(selfConfig.isVideoOn())
                    selfConfig.setVideoOpen(false)
                }
                // The looping sound plays for as long as the app stays in the background and stops
                // on the next foreground change.
                voiceModePlayer?.loopPlay()
                Logger.warn(
                    "KeepAlive",
                    "app inactive start float share publish button " +
                            "mFloatSharePublishButtonView: $floatSharePublishButtonView isFloatMeetingButtonViewShow: $isMeetingInBackground"
                )
                if (isMeetingInBackground) {
                    floatMeetingButtonView?.hideButton()
                }
                // The share button is only used while this client is the desktop share publisher;
                // it is created once and reused.
                if (meetingInfo.meetingState == MeetingState.DesktopSharePublisher) {
                    if (floatSharePublishButtonView == null) {
                        floatSharePublishButtonView = FloatShareButtonView(context)
                    }
                    //延迟显示float window保活的button
                    handler.postDelayed(
                        {
                            // The app may have come back to front during the 100 ms wait, so
                            // visibility is checked again before showing.
                            if (!contextModule.isForeground) {
                                //double check before showing the button, active state should be false
                                floatSharePublishButtonView?.showButton()
                            }
                        },
                        100
                    )
                }
            }
        }
        // Each activity-state event reaches the handler 500 ms after it is emitted.
        val meetingActivityStateObservable =
            MeetingGraph.meetingActivityStateObservable.delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        subscribe2(meetingActivityStateObservable) { meetingActivityState ->
            Logger.warn("KeepAlive", "meetingActivityState: $meetingActivityState")
            // BACK sets the background flag and shows the meeting button; every other state clears
            // the flag and hides it.
            if (meetingActivityState === MeetingActivityState.BACK) {
                isMeetingInBackground = true
                showFloatMeetingButtonView()
            } else {
                isMeetingInBackground = false
                floatMeetingButtonView?.hideButton()
            }
        }
    }

    override fun onStop(exitCode: Int) {
        // Pending delayed share-button shows are dropped so none can fire after stop.
        handler.removeCallbacksAndMessages(null)
        // References are nulled after cleanup, so a later show would create fresh views.
        submitDelayed {
            floatMeetingButtonView?.clean()
            floatMeetingButtonView = null
            floatSharePublishButtonView?.cleanUp()
            floatSharePublishButtonView = null
            Logger.warn("KeepAlive", "stop float window service")
            FloatService.stopFloatService(contextModule.context)
        }
        voiceModePlayer?.stop()
        voiceModePlayer?.release()
    }

    /**
     * The view is created on first use and then reused for every later show.
     */
    private fun showFloatMeetingButtonView() {
        Logger.warn("KeepAlive", "showFloatMeetingButtonView")
        if (floatMeetingButtonView == null) {
            floatMeetingButtonView = FloatingButtonView(context)
        }
        floatMeetingButtonView?.showButton()
    }

}
