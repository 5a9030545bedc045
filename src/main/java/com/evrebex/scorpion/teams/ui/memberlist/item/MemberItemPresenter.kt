/*
 * Drives one row of the member list. On attach it hands the member to a MemberItemView and
 * subscribes to streams from the member, the meeting state store and the screen-share store. Every
 * emission is handled on the Android main thread. Video, role and speaking-request changes only
 * ask the Delegate to refresh. The other streams each set one view property. detachView drops the
 * view and the delegate and disposes every subscription.
 */
package com.evrebex.scorpion.teams.ui.memberlist.item

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder
import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class MemberItemPresenter(
    private val meetingInfo: MeetingStateStore,
    private val member: MeetingMember,
    private val desktopSubscribeInfo: ScreenShareStore
) : Bindable {

    /**
     * Every callback goes through view?. so an emission arriving while no view is attached changes
     * nothing.
     */
    private var view: MemberItemView? = null
    private var delegate: Delegate? = null

    private val subscriptions = RxBinder()

    /**
     * Subscriptions are cleared first, then the static member data is bound, then the streams are
     * observed.
     */
    fun attachView(view: MemberItemView) {
        this.view = view
        clearSubscriptions()
        bindMember()
        observeMember()
        observeMainVenueUid()
    }

    /**
     * The delegate is cleared as well and attachView does not restore it, so setDelegate must be
     * called again after a reattach.
     */
    fun detachView() {
        view = null
        delegate = null
        disposeSubscriptions()
    }

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    fun clearSubscriptions() = subscriptions.init()

    /**
     * Streams added here share the row's lifetime and are disposed by detachView.
     */
    fun <T> subscribe(observable: Observable<T>, onNext: (T) -> Unit) {
        subscriptions.bind(observable, onNext)
    }

    fun disposeSubscriptions() {
        subscriptions.dispose()
    }

    private fun bindMember() {
        view?.bindMember(member)
    }

    private fun observeMainVenueUid() {
        subscribe(meetingInfo.mainVenueUidObservable
            .observeOn(AndroidSchedulers.mainThread())) {
            Logger.warn(TAG, "bindMeetingInfo mainVenueUid: $it member nickName: ${member.getNicknameValue()} memberName: ${member.getNicknameValue()}")
            // An empty member uid never marks the row, even when the main venue uid is also empty.
            view?.setMainVenue(member.uid.isNotEmpty() && it == member.uid)
        }
    }

    private fun observeMember() {
        // The first emission is skipped; only later changes ask the delegate to refresh.
        subscribe(
            member.observeVideoEnabled()
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())

        ) {
            Logger.verbose(TAG, "member videoEnable $it")
            delegate?.onRefresh()
        }

        subscribe(
            member.observeRole()
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
        ) {
            Logger.verbose(TAG, "member role $it")
            delegate?.onRefresh()
        }

        subscribe(member.observeRequestSpeaking().skip(1)
            .observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "member requestSpeaking $it")
            delegate?.onRefresh()
        }

        subscribe(member.observeVolumeLevel()
            .observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "member volumeLevel $it audioEnabled ${member.isAudioEnabled()}")
            // While audio is disabled, levels are dropped and the view keeps the last level it
            // showed.
            if (member.isAudioEnabled()) {
                view?.setVolumeLevel(it)
            }
        }

        subscribe(member.observeSpeakerEnabled().observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "member speakerEnabled $it")
            view?.setSpeakerEnabled(it)
        }

        subscribe(member.observeNickname()
            .observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "member memberName $it")
            view?.setNickName(it)
        }

        // The member is shown as sharing only while the meeting is in a desktop share state.
        subscribe(desktopSubscribeInfo.publisherUid
            .observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG,
                "desktopSubscribeInfo publisherUid $it member uid ${member.uid} meetingState ${meetingInfo.meetingState}")
            view?.setDesktopSharing(it == member.uid
                    && (meetingInfo.meetingState == MeetingState.DesktopSharePublisher
                    || meetingInfo.meetingState == MeetingState.DesktopShareSubscriber))
        }
        subscribe(meetingInfo.meetingStateObservable
            .observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG,
                "desktopSubscribeInfo publisherUid ${desktopSubscribeInfo.currentPublisherUid} member uid ${member.uid} meetingState $it")
            view?.setDesktopSharing(desktopSubscribeInfo.currentPublisherUid == member.uid
                    && (it == MeetingState.DesktopSharePublisher
                    || it == MeetingState.DesktopShareSubscriber))
        }

        subscribe(member.observeLastSticky()
            .observeOn(AndroidSchedulers.mainThread())) {
            Logger.verbose(TAG, "member isLastSticky $it")
            view?.setLastSticky(it)
        }
    }

    /**
     * Implemented by the list owner to rebuild a row whose layout depends on the changed field.
     */
    interface Delegate {
        fun onRefresh()
    }

    companion object {
        private const val TAG = "MemberItemPresenter"
    }

}
