/*
 * Keeps the meeting's audio output device (earpiece, wired headset, Bluetooth or speakerphone) in
 * step with device plug events, audio focus, app foreground changes and local video state.
 * startServices registers this object with the meeting and media engines and attaches listener
 * objects to the focus, foreground and video streams. Most work is queued on the service thread
 * through submitOnServiceThread, often as action objects. Every path that reads the engine's
 * current type ends in setAudioType, which applies the type to audioInfo and publishes it. onStop
 * removes the registrations and releases the dialog and the pending subscriptions.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.FlagState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.DeviceEventListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.MeetingListener
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.gravity.ToastManager.ToastPosition
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxDeviceType
import com.fenranor.maxme.model.MaxPerformanceType
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo
import com.fenranor.maxme.model.MaxSpeakerType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 用于保存内部设备和当前音频模式的属性
 *
 */
class MeetingDeviceStateServiceImpl(
    internal val context: Context,
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    internal val contextModule: ActivityTracker,
    private val meetingEngine: IMeetingEngine,
    internal val mediaEngine: MediaApi,
    internal val selfConfig: LocalMediaState,
    internal val audioInfo: AudioModeManager,
    internal val appInfo: AppInfo,
    private val meetingViewConfig: MeetingViewState,
    internal val meetingDeviceStateInfo: FlagState,
    internal val dialogInfo: DialogStore,
) : ObservableService(serviceThread, workerThread), MeetingSpeakerDevice, MeetingListener,
    DeviceEventListener {
    /**
     * Held here so that onStop can close it and drop the reference.
     */
    internal var deviceDialog: TwoButtonDialog? = null
    /**
     * Disposed at the start of each applyCurrentSpeakerType run and again in onStop, so pending
     * speaker work is cancelled before the engine's type is read.
     */
    internal var speakerDisposable: Disposable? = null
    /**
     * Holds the 200 ms startup timer. It is disposed before a new one is made, so repeated starts
     * never leave two timers running.
     */
    internal var focusDisposable: Disposable? = null

    override fun startServices() {
        meetingEngine.addMeetingListener(this)
        mediaEngine.addDeviceListener(this)
        // Clears the saved type at each start. Only setAudioType with isSaveAudioMode true writes
        // it again.
        audioInfo.speakerType = MaxSpeakerType.NONE
        focusDisposable?.dispose()
        // After 200 ms on an io thread, a phone call or ringing phone that holds focus keeps the
        // engine's current type, without saving it or showing a toast. Otherwise the preferred
        // device is chosen.
        focusDisposable = Observable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
            .subscribe {
                Logger.warn(
                    TAG, "current audioFocusStatus ${appInfo.audioFocusStatus}"
                )
                if (appInfo.audioFocusStatus == AudioFocusType.PHONE || appInfo.audioFocusStatus == AudioFocusType.PHONE_CALL_STATE_RING) {
                    applyCurrentSpeakerType(false, false)
                } else {
                    autoSelectSpeaker()
                }
            }
        // skip(1) drops the value already current, so AudioFocusListener sees only later changes.
        // The startup case is handled by the timer above.
        subscribe2(appInfo.audioFocusStatusStream.skip(1), AudioFocusListener(this))

        subscribe2(
            contextModule.foregroundChanges().skip(1), //忽略第一条就是刚进应用第一次出现时的值
            InAppFrontListener(this)
        )

        // Video on/off changes reach LocalVideoStateListener on the Android main thread.
        subscribe2(
            selfConfig.videoEnabledChanges().observeOn(AndroidSchedulers.mainThread()),
            LocalVideoStateListener(this)
        )
    }

    override fun onStop(code: Int) {
        Logger.warn(TAG, "meeting device state service stopped ")

        // Unregisters in the same engines as startServices, so no device or meeting callbacks
        // arrive after the stop.
        meetingEngine.removeMeetingListener(this)
        mediaEngine.removeDeviceListener(this)
        deviceDialog?.close()
        deviceDialog = null
        speakerDisposable?.dispose()
        speakerDisposable = null
        focusDisposable?.dispose()
        focusDisposable = null
    }

    /**
     * 切换扬声器类型
     */
    override fun applySpeakerConfig(
        type: MaxSpeakerType, deviceGuid: String, isShowToast: Boolean, isManualChange: Boolean
    ) {
        Logger.warn(
            TAG,
            "selectSpeaker deviceGuid $deviceGuid type $type isShowToast $isShowToast, isManualChange $isManualChange"
        )
        // The caller's thread only logs. The switch itself runs in SelectSpeakerAction on the
        // service thread.
        submitOnServiceThread(
            SelectSpeakerAction(this, deviceGuid, type, isShowToast, isManualChange)
        )
    }

    /**
     * 获取当前会议中的扬声器类型并更新
     */
    fun applyCurrentSpeakerType(isSaveAudioMode: Boolean, isShowToast: Boolean) {
        Logger.warn(
            TAG,
            "getCurrentSpeakerType isSaveAudioMode $isSaveAudioMode isShowToast $isShowToast"
        )
        // Reads the type the engine is actually using and applies it. When isSaveAudioMode is
        // false, the saved type in audioInfo stays as it was.
        submitOnServiceThread {
            speakerDisposable?.dispose()
            val type = mediaEngine.getSpeakerType()
            Logger.warn(TAG, "getCurrentSpeakerType type $type")
            setAudioType(type, isSaveAudioMode, isShowToast)
        }
    }

    /**
     * 获取扬声器列表
     */
    override val speakerDevices: Array<MaxSpeakerDeviceInfo>
        get() {
            Logger.warn(TAG, "getSpeakersList ")
            // A null list from the engine becomes an empty array, so callers can filter it without
            // a null check.
            return mediaEngine.getSpeakerDevices() ?: emptyArray()
        }

    override fun onDeviceAdded(device: MaxDeviceInfo) {
        Logger.warn(
            TAG,
            "onDeviceAdded device name ${device.name} guid ${device.guid} audioFocusStatus ${appInfo.audioFocusStatus}"
        )
        // While audio focus is seized, a new device is not switched to. The state is only brought
        // back in line with the engine's current type.
        if (!appInfo.isAudioFocusIsSeized()) {
            submitOnServiceThread {
                // Only added speaker devices trigger a switch, using the subType that
                // MaxSpeakerDeviceInfo gives for the guid. Any other device type does nothing.
                if (device.type.equals(MaxDeviceType.DEVICE_TYPE_SPEAKER)) {
                    val info = MaxSpeakerDeviceInfo(device.guid)
                    Logger.warn(TAG, "onDeviceAdded device subType ${info.subType}")
                    applySpeakerConfig(info.subType, info.guid, false, false)
                }
            }
        } else {
            applyCurrentSpeakerType(false, false)
        }
    }

    override fun onDeviceRemoved(device: MaxDeviceInfo) {
        Logger.warn(
            TAG,
            "onDeviceRemoved device name ${device.name} guid ${device.guid} audioFocusStatus ${appInfo.audioFocusStatus}"
        )
        // Same focus rule as onDeviceAdded. The removal itself is handled by DeviceRemovedAction.
        if (!appInfo.isAudioFocusIsSeized()) {
            submitOnServiceThread(DeviceRemovedAction(this, device))
        } else {
            applyCurrentSpeakerType(false, false)
        }
    }

    override fun onDeviceError(device: MaxDeviceInfo, maxRet: MaxRet?) {
        Logger.warn(
            TAG,
            "onDeviceError device name ${device.name} guid ${device.guid} maxRet ${maxRet?.code} msg ${maxRet?.msg}"
        )

        // Unlike add and remove, errors are queued whatever the audio focus state.
        submitOnServiceThread(SpeakerRemovedAction(this, device))
    }

    override fun onDevicePerformancePoor(performanceType: MaxPerformanceType) {
        Logger.warn(
            TAG,
            "onDevicePerformancePoor performanceType: $performanceType isShowDevicePerformanceDialog: ${meetingDeviceStateInfo.isEnabled} localVideoEnable: ${selfConfig.isVideoOn()}"
        )

        // Every condition must hold for the warning to be queued: the flag is explicitly false (so
        // null counts as not allowed), local video is on, the app is in the foreground, the type
        // is known, and the voice mode view is hidden. The action runs after a delay.
        if (meetingDeviceStateInfo.isEnabled == false && selfConfig.isVideoOn() && contextModule.isForeground && performanceType != MaxPerformanceType.UNKNOWN && !meetingViewConfig.isShowVoiceModeView) {
            submitDelayed(
                PerformanceWarningAction(this, performanceType)
            )
        }
    }

    /**
     * Picks from enabled devices in a fixed order: Bluetooth, then wired headset, then
     * speakerphone. For example, an enabled list of [SPEAKER_PHONE, WIRED_HEADSET] selects the
     * wired headset even though it comes second.
     */
    internal fun autoSelectSpeaker() {
        Logger.warn(TAG, "autoSelectSpeaker")
        submitOnServiceThread {
            // Disabled devices are dropped before matching, so an unusable Bluetooth entry cannot
            // win.
            val list = speakerDevices.filter { it.isEnable }

            val blueTooTh = list.firstOrNull { it.subType == MaxSpeakerType.BLUETOOTH }
            if (blueTooTh != null) {
                applySpeakerConfig(
                    blueTooTh.subType, blueTooTh.guid, false, false
                )
                return@submitOnServiceThread
            }

            val wiredHeadSet = list.firstOrNull { it.subType == MaxSpeakerType.WIRED_HEADSET }
            if (wiredHeadSet != null) {
                applySpeakerConfig(
                    wiredHeadSet.subType, wiredHeadSet.guid, false, false
                )
                return@submitOnServiceThread
            }

            val nextMode = list.firstOrNull { it.subType == MaxSpeakerType.SPEAKER_PHONE }
            if (nextMode != null) {
                applySpeakerConfig(
                    nextMode.subType, nextMode.guid, false, false
                )
                return@submitOnServiceThread
            }

            // No preferred device is enabled, so the engine's current type, such as the earpiece,
            // is kept and saved as the remembered mode.
            applyCurrentSpeakerType(true, false)
        }
    }

    internal fun setLastAudioMode() {
        Logger.warn(
            TAG, "setLastAudioMode lastAudioMode ${audioInfo.speakerType}"
        )
        // Runs the restore of the saved type in LastAudioModeRestoreAction on the service thread.
        // The log shows the value at the time of the request.
        submitOnServiceThread(LastAudioModeRestoreAction(this))
    }

    internal fun setAudioType(type: MaxSpeakerType, isSaveAudioMode: Boolean, isShowToast: Boolean) {
        Logger.warn(
            TAG,
            "setAudioType type $type audioFocusStatus ${appInfo.audioFocusStatus} isShowToast $isShowToast" + " isSaveAudioMode $isSaveAudioMode"
        )
        // Only saving callers overwrite the saved mode. Re-syncs after focus loss or device events
        // leave it unchanged.
        if (isSaveAudioMode) {
            audioInfo.speakerType = type
        }
        Logger.warn(
            TAG, "setAudioType lastAudioMode ${audioInfo.speakerType}"
        )
        // The mode is set before the status is published, so subscribers see the new type.
        audioInfo.setAudioMode(type)
        audioInfo.publishStatus(true)

        // Only the four concrete device types have a tip. NONE or any other value applies
        // silently.
        if (isShowToast) {
            when (type) {
                MaxSpeakerType.EARPIECE -> {
                    ToastManager.show(
                        context,
                        context.getString(R.string.tip_change_handset_mode),
                        ToastPosition.CENTER
                    )
                }

                MaxSpeakerType.WIRED_HEADSET -> {
                    ToastManager.show(
                        context,
                        context.getString(R.string.tip_change_headphone_mode),
                        ToastPosition.CENTER
                    )
                }

                MaxSpeakerType.BLUETOOTH -> {
                    ToastManager.show(
                        context,
                        context.getString(R.string.tip_change_bluetooth_mode),
                        ToastPosition.CENTER
                    )
                }

                MaxSpeakerType.SPEAKER_PHONE -> {
                    ToastManager.show(
                        context,
                        context.getString(R.string.tip_change_speaker_mode),
                        ToastPosition.CENTER
                    )
                }

                else -> {}
            }
        }
    }

    companion object {
        private const val TAG = "MeetingDeviceStateServiceImpl"
    }
}
