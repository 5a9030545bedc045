/*
 * Mirrors meeting host-control state into a MeetingControlView and passes the host's choices on to
 * the meeting-option, waiting-room and media services. attachView stores the view, starts the
 * RxBinder and subscribes to each store observable on the main thread, and each value goes to one
 * view setter. detach disposes those subscriptions and clears the view. Media mute and unmute
 * calls report back through ResponseCheckHandler callbacks, which show a success toast through the
 * view's context or a failure toast chosen by network state.
 */
package com.evrebex.scorpion.teams.ui.automute

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class MeetingControlBottomPresenter(
    private val meetingInfo: MeetingStateStore,
    private val netInfo: NetworkState,
    private val meetingStateService: MeetingStateActions,
    private val meetingWaitingRoomService: WaitingRoomController,
    private val mediaEngine: MediaApi
) : Bindable {

    /**
     * Null before attachView and after detach, so every callback reads it with ?. and does nothing
     * once the view is gone, including media responses that arrive after detach.
     */
    internal var view: MeetingControlView? = null
    private val subscriptions = RxBinder()

    /**
     * Picks the message by connectivity: operate_fail when the network is reported available,
     * network_fail otherwise. Nothing is shown when there is no view.
     */
    internal fun showFailureToast() {
        view?.getContext2()?.let { context ->
            if (netInfo.isNetworkAvailable) {
                ToastManager.show(
                    context,
                    context.getString(R.string.operate_fail),
                    ToastManager.ToastPosition.CENTER
                )
            } else {
                ToastManager.show(
                    context,
                    context.getString(R.string.network_fail),
                    ToastManager.ToastPosition.CENTER
                )
            }
        }
    }

    fun detach() {
        // Disposing before clearing the view stops further store emissions from reaching the
        // setters.
        stopSubscriptions()
        view = null
    }

    /**
     * The new state is the inverse of the store's current value, not the switch's state. For
     * example, if isWaitingRoomEnabled is false, the onWaitingRoom event is scheduled and
     * setWaitingRoomEnable(true) is requested.
     */
    fun toggleWaitingRoom() {
        Logger.warn(TAG, "onWaitingRoomToggle enable ${meetingInfo.isWaitingRoomEnabled}")
        if (!meetingInfo.isWaitingRoomEnabled) {
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_hostControl_onWaitingRoom")
        } else {
            FridayStatisticsModule.scheduleEvent("mob_inMeeting_hostControl_offWaitingRoom")
        }
        meetingWaitingRoomService.setWaitingRoomEnable(!meetingInfo.isWaitingRoomEnabled)
    }

    fun attachView(view: MeetingControlView) {
        this.view = view
        // Initializes the binder before the subscribe calls below bind to it. detach disposes it,
        // and each later attach calls init again.
        startSubscriptions()

        // observeOn(mainThread) is needed because each setter changes Android views. The field
        // this.view is used rather than the parameter, so emissions do nothing after detach.
        subscribe(meetingInfo.lockedObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(
                TAG,
                "meetingInfo lock $it"
            )
            this.view?.setLockedChecked(it)
        }

        subscribe(meetingInfo.whiteBoardOptionObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(
                TAG,
                "meetingInfo whiteboardOption $it"
            )
            this.view?.setWhiteBoardChecked(it)
        }

        subscribe(meetingInfo.shareOptionObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(
                TAG,
                "meetingInfo shareOption $it"
            )
            this.view?.setShareChecked(it)
        }

        // This switch and the video and nickname switches below are inverted. A true store value
        // unchecks the switch, so unmuteSelfEnabled true shows the switch off.
        subscribe(meetingInfo.unmuteSelfEnabledObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(
                TAG,
                "meetingInfo unMuteSelf $it"
            )
            this.view?.setUnmuteSelfChecked(!it)
        }

        subscribe(meetingInfo.turnOnVideoSelfEnabledObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(
                TAG,
                "meetingInfo turnOnVideoOption $it"
            )
            this.view?.setTurnOnVideoSelfChecked(!it)
        }

        subscribe(meetingInfo.allowSelfChangeNicknameObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(
                TAG,
                "meetingInfo allowSelfChangeNickNameOption $it"
            )
            this.view?.setChangeNameSelfChecked(!it)
        }

        subscribe(meetingInfo.autoMuteTypeObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(
                TAG,
                "meetingInfo autoMuteId $it"
            )
            // Only the value 1 checks the switch. Any other value, such as 0 or 2, unchecks it.
            this.view?.setAutoMuteChecked(it == 1)
        }

        subscribe(meetingInfo.waitingRoomEnabled.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(
                TAG,
                "meetingInfo autoBoolean $it"
            )
            // Only true checks the switch. Any other value unchecks it, including null if the
            // stream's type allows null.
            this.view?.setWaitingRoomChecked(it == true)
        }
    }

    /**
     * The Boolean is sent as an integer. For example, ("autoMuteType", true) sends
     * updateMeetingOption("autoMuteType", 1), and false sends 0.
     */
    fun updateOption(option: String, enable: Boolean) {
        Logger.verbose(
            TAG,
            "updateOption option $option enable $enable"
        )
        meetingStateService.updateMeetingOption(option, if (enable) 1 else 0)
    }

    /**
     * isOpen selects unmuteAllSpeaker or muteAllSpeaker. Each handler shows the matching success
     * string, or the connectivity-based failure toast.
     */
    fun setAllSpeakerOpen(isOpen: Boolean) {
        Logger.verbose(
            TAG,
            "openAllSpeaker open $isOpen"
        )
        if (isOpen) {
            mediaEngine.unmuteAllSpeaker(object : ResponseCheckHandler() {
                override fun onSuccess() {
                    view?.getContext2()?.let {
                        ToastManager.show(
                            it,
                            it.getString(R.string.unmute_devices_all_speaker_success),
                            ToastManager.ToastPosition.CENTER
                        )
                    }
                }

                override fun onFailure(code: Int) {
                    showFailureToast()
                }
            })
        } else {
            mediaEngine.muteAllSpeaker(object : ResponseCheckHandler() {
                override fun onSuccess() {
                    view?.getContext2()?.let {
                        ToastManager.show(
                            it,
                            it.getString(R.string.mute_devices_all_speaker_success),
                            ToastManager.ToastPosition.CENTER
                        )
                    }
                }

                override fun onFailure(code: Int) {
                    showFailureToast()
                }
            })
        }
    }

    fun setAllMicOpen(open: Boolean, allowingUnmute: Boolean) {
        Logger.verbose(
            TAG,
            "openAllMic open $open allowOpenMic $allowingUnmute"
        )
        // The success message is chosen from open: false (mute) uses the mute_devices string, true
        // the unmute_devices string.
        mediaEngine.muteAllAudio(open, true, allowingUnmute, object : ResponseCheckHandler() {
            override fun onSuccess() {
                view?.getContext2()?.let {
                    val message =
                        if (open) it.getString(R.string.unmute_devices_all_mic_success) else it.getString(
                            R.string.mute_devices_all_mic_success
                        )
                    ToastManager.show(it, message, ToastManager.ToastPosition.CENTER)
                }
            }

            // The failure code is not examined. The toast depends only on network availability.
            override fun onFailure(code: Int) {
                showFailureToast()
            }
        })
    }

    // Permissions of the local member; empty when it is not found.
    fun getAllowedOptions(): ArrayList<String> {
        // Uses the first member flagged isSelf.
        val member = meetingInfo.members.find { it.isSelf }
        return member?.getPermissions() ?: arrayListOf()
    }

    /**
     * Binds through the shared binder, so it must run after startSubscriptions and stays active
     * until stopSubscriptions.
     */
    fun <T> subscribe(observable: Observable<T>, onNext: (T) -> Unit) {
        subscriptions.bind(observable, onNext)
    }

    fun startSubscriptions() {
        subscriptions.init()
    }

    fun stopSubscriptions() {
        subscriptions.dispose()
    }

    companion object {
        private const val TAG = "MeetingControlBottomPresenter"
    }
}
