/*
 * Connects a host-controls screen to meeting state and media commands. While a view is attached,
 * each meeting option stream is observed on the Android main thread and pushed into the matching
 * view setter. User actions flow the other way: they are forwarded to the waiting-room controller,
 * the media engine or the meeting-state actions. The view reference and all stream bindings live
 * only between attachView and detachView, so setters called after detach reach nothing.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.BooleanFlag
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Presenter for the host operation view: meeting option switches, waiting room
 * and muting or opening all microphones and speakers.
 */
class HostOperationPresenter(private val context: Context, private val meetingInfo: MeetingStateStore, private val netInfo: NetworkState,
                             private val appConfig: BooleanFlag, private val meetingStateService: MeetingStateActions,
                             private val meetingWaitingRoomService: WaitingRoomController, private val mediaEngine: MediaApi, private val meetingViewConfig: MeetingViewState) : MvpPresenter<HostOperationView>() {
    /**
     * Set in attachView and cleared in detachView; every stream callback reads it with a safe
     * call, so an emission arriving after detach is dropped.
     */
    internal var view: HostOperationView? = null

    /**
     * Recomputed on each read from the current member list.
     */
    val primaryNameList: ArrayList<String>
        get() {
            // Only the first member flagged as self is used.
            val self = meetingInfo.members.firstOrNull { it.isSelf }
            // With no self member, or null permissions, an empty list is returned instead of null.
            return self?.getPermissions() ?: arrayListOf()
        }


    /**
     * 重置 保存的 主持人操作选项
     */
    fun disableViewOption() {
        meetingViewConfig.setShowHostOperationView(false)
    }

    /**
     * Reads the app-level flag, not the meeting's live waiting-room state that toggleWaitingRoom
     * uses.
     */
    val isWaitingRoomEnabled: Boolean
        get() {
            Logger.warn(TAG, "isShowWaitingRoomEnable isShowWaitingRoom " + appConfig.enabled)
            return appConfig.enabled
        }

    /**
     * Flips the meeting's current waiting-room state.
     */
    fun toggleWaitingRoom() {
        Logger.warn(TAG, "onWaitingRoomToggle enable " + meetingInfo.isWaitingRoomEnabled)
        // The event name follows the new state. When the room is currently off, the "on" event is
        // recorded and true is sent.
        if (!meetingInfo.isWaitingRoomEnabled) {
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_hostControl_onWaitingRoom")
        } else {
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_hostControl_offWaitingRoom")
        }
        meetingWaitingRoomService.setWaitingRoomEnable(!meetingInfo.isWaitingRoomEnabled)
    }

    /**
     * Chooses the message from network availability at call time: a generic failure text when
     * online, a network failure text when offline.
     */
    internal fun showFailureToast() {
        if (netInfo.isNetworkAvailable) {
            ToastManager.show(context, context.getString(R.string.operate_fail), ToastManager.ToastPosition.CENTER)
        } else {
            ToastManager.show(context, context.getString(R.string.network_fail), ToastManager.ToastPosition.CENTER)
        }
    }

    /**
     * Each bind subscribes one stream. Every call re-binds all eight, so each attach needs a
     * matching detachView to dispose the earlier subscriptions.
     */
    override fun attachView(view: HostOperationView) {
        this.view = view
        // Emissions are moved to the main thread because every handler calls into the view.
        bind(meetingInfo.lockedObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo lock $it")
            this.view?.setLockMeetingChecked(it)
        }

        bind(meetingInfo.whiteBoardOptionObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo whiteboardOption $it")
            // The stream's value is the inverse of the switch state, so it is negated here. The
            // same holds for share.
            this.view?.setWhiteboardChecked(!it)
        }

        bind(meetingInfo.shareOptionObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo shareOption $it")
            this.view?.setShareChecked(!it)
        }

        bind(meetingInfo.unmuteSelfEnabledObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo unMuteSelf $it")
            this.view?.setUnMuteSelfChecked(it)
        }

        bind(meetingInfo.turnOnVideoSelfEnabledObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo turnOnVideoOption $it")
            this.view?.setTurnOnSelfVideoChecked(it)
        }

        bind(meetingInfo.allowSelfChangeNicknameObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo allowSelfChangeNicknameOption $it")
            this.view?.setSelfNicknameChangeEnabled(it)
        }

        // The auto-mute value goes to the view as emitted, without mapping.
        bind(meetingInfo.autoMuteTypeObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo autoMuteTypeOption $it")
            this.view?.setAutoMuteType(it)
        }

        bind(meetingInfo.waitingRoomEnabled.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo waitRoomOption $it")
            this.view?.setWaitRoomEnabled(it)
        }
    }


    /**
     * The argument is ignored: whichever view is held is cleared, and every binding made in
     * attachView is disposed.
     */
    override fun detachView(view: HostOperationView) {
        this.view = null
        disposeBinder()
    }


    /**
     * Each branch passes its own callback type, built around this presenter, to the media engine.
     */
    fun setAllSpeakerOpen(isOpen: Boolean) {
        Logger.verbose(TAG, "openAllSpeaker open $isOpen")
        if (isOpen) {
            mediaEngine.unmuteAllSpeaker(FailureReloadCallback(this))
        } else {
            mediaEngine.muteAllSpeaker(SecondFailureReloadCallback(this))
        }
    }

    fun setAllMicOpen(isOpen: Boolean, allowOpenMic: Boolean) {
        Logger.verbose(TAG, "openAllMic open $isOpen allowOpenMic $allowOpenMic")
        // One call handles both opening and muting: isOpen and allowOpenMic pass through
        // unchanged, with a fixed true between them.
        mediaEngine.muteAllAudio(isOpen, true, allowOpenMic, ThirdFailureReloadCallback(this))
    }

    /**
     * Passes the option key and value straight to the meeting-state actions without checking them.
     */
    fun updateOption(option: String, value: Int) {
        Logger.verbose(TAG, "updateOption option $option value $value")
        meetingStateService.updateMeetingOption(option, value)
    }

    companion object {

        private const val TAG = "HostOperationPresenter"
    }

}
