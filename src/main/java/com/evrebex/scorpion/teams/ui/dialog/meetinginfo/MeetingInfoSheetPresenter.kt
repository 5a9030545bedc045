/*
 * Connects the meeting info dialog to the meeting state store, the meeting engine and the user
 * state. attachView stores the view and sends it the topic and meeting number once.
 * bindMeetingInfo then subscribes to the store's streams, passes each value to the view on the
 * main thread, and asks the engine for gateways and the invite URL. destroy disposes those
 * subscriptions, and the getters read store and user values at the moment the dialog copies them.
 */
package com.evrebex.scorpion.teams.ui.dialog.meetinginfo

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder
import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class MeetingInfoSheetPresenter(
    private val meetingInfo: MeetingStateStore,
    private val meetingEngine: IMeetingEngine,
    private val userInfo: UserState
) : Bindable {

    /**
     * Nullable, so every callback reaches the view through a safe call. It stays set after
     * destroy.
     */
    private var view: MeetingInfoView? = null
    private val subscriptions = RxBinder()

    fun attachView(view: MeetingInfoView) {
        this.view = view

        this.view?.setTopic(meetingInfo.conferenceInfo.topic)
        this.view?.setMeetingNumber(meetingInfo.conferenceInfo.meetingNumber)

    }

    fun bindMeetingInfo() {
        // Resets the binder before adding bindings, because each show() of the dialog calls this
        // method again.
        clearSubscriptions()

        // Each stream is observed on the main thread because the view setters change Android
        // widgets.
        subscribe(meetingInfo.lockedObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo lock $it")
            this.view?.setLockVisible(it)
        }

        subscribe(meetingInfo.localNetworkSignal.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo localNetworkSignal $it")
            this.view?.setSignalStrength(it)
        }

        subscribe(meetingInfo.passwordObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo password updated")
            this.view?.setPassword(it)
        }

        subscribe(meetingInfo.topicObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo updateTopic $it")
            this.view?.setTopic(it)
        }

        subscribe(meetingInfo.inviteUrlObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo inviteUrl $it")
            this.view?.setUrl(it)
        }

        subscribe(meetingInfo.gatewaysObservable.observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "meetingInfo gateways $it")
            this.view?.setGateways(it)
        }

        // combineLatest emits nothing until password, gateways and topic have each emitted once.
        // After that it emits on every change to any of them, and each emission calls
        // fetchInviteUrl. There is no observeOn here, so the fetch runs on the thread of whichever
        // source emitted.
        subscribe(
            Observable.combineLatest(
                meetingInfo.passwordObservable,
                meetingInfo.gatewaysObservable,
                meetingInfo.topicObservable
            ) { _, _, _ ->
                true
            }
        ) {
            meetingEngine.fetchInviteUrl()
        }

        // Requested once per bind, after the subscriptions are in place.
        meetingEngine.fetchGateways();

    }

    fun destroy() {
        disposeSubscriptions()
    }

    fun <T> subscribe(observable: Observable<T>, onNext: (T) -> Unit) {
        subscriptions.bind(observable, onNext)
    }

    fun clearSubscriptions() {
        subscriptions.init()
    }

    fun disposeSubscriptions() {

        subscriptions.dispose()
    }

    /**
     * Read at call time rather than through a subscription, so the copy uses whatever the store
     * holds when the button is pressed.
     */
    fun getAddress(): String {
        return meetingInfo.address
    }

    fun getScheduleTime(): String {
        return meetingInfo.scheduleTime
    }

    fun getUserName(): String {
        return userInfo.nickname
    }

    companion object {
        private const val TAG = "MeetingInfoSheetPresenter"
    }
}
