/*
 * Presents the meeting screen: it holds the shared meeting stores and services and turns their
 * state into calls on an attached MeetingView. While a view is attached, onAttached subscribes
 * observer objects to the store streams through bind, and each observer is built with this
 * presenter so it can call back into it; onDetached clears the view and the per-attach flags.
 * Several panel-visibility streams are merged into one "any panel shown" signal, and that signal
 * holds back the banner, the free-meeting tip, the scam tip, the waiting-room tip and the vote
 * tips. showNextFragment picks one panel by a fixed priority and then restores the rest of the
 * view. The presenter also builds the top and bottom menu presenters from the same store
 * instances, and it handles share intents, permission results and network changes.
 */
package com.evrebex.scorpion.teams.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DisplayMode
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.MemberListTab
import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.factory.PermissionDialogController
import com.evrebex.scorpion.teams.meeting.factory.service.CloudRecordControl
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions
import com.evrebex.scorpion.teams.meeting.factory.vote.VoteView
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.vote.VoteWebViewProvider
import com.evrebex.scorpion.teams.module.chat.model.ChatMessage
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.service.meeting.meetingdevice.MeetingSpeakerDevice
import com.evrebex.scorpion.teams.service.meeting.selfconfig.SelfConfigService
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.menu.bottom.BottomMenuPresenter
import com.evrebex.scorpion.teams.ui.menu.bottom.BottomMenuView
import com.evrebex.scorpion.teams.ui.menu.top.TopMenuPresenter
import com.evrebex.scorpion.teams.ui.menu.top.TopMenuView
import com.evrebex.scorpion.teams.ui.meeting.VideoPageListener
import com.evrebex.scorpion.teams.util.StoragePaths
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.evrebex.scorpion.teams.util.PrefsUtils
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxSpeakerType
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Every injected dependency is internal, so it is visible across the module, while the timer and
 * binding state below is private to this class.
 */
class MeetingPresenter(
    internal val mContext: Context,
    internal val meetingInfo: MeetingStateStore,
    internal val mediaEngine: MediaApi,
    internal val conferenceEngine: IMeetingEngine,
    internal val voteWebEngine: VoteWebViewProvider,
    internal val selfConfig: LocalMediaState,
    internal val toolbarConfig: MeetingToolbarState,
    internal val meetingStateService: MeetingStateActions,
    internal val selfConfigService: SelfConfigService,
    internal val meetingDeviceStateServiceImpl: MeetingSpeakerDevice,
    internal val meetingWaitingService: WaitingRoomController,
    internal val voteService: VoteView,
    internal val desktopSubscribeInfo: ScreenShareStore,
    internal val desktopPublishInfo: DesktopShareStore,
    internal val meetingViewConfig: MeetingViewState,
    internal val mNetInfo: NetworkState,
    internal val cloudRecordInfo: RecordStatusStore,
    internal val localRecordInfo: LocalRecordingStore,
    internal val chatInfo: ChatRoomStore,
    internal val appInfo: AppInfo,
    internal val mRecordService: CloudRecordControl,
    internal val riskControlType: RiskControlState,
    internal val mIRiskDialogService: PermissionDialogController,
    internal val userInfo: UserState,
    internal val memberInfo: SessionMemberStore,
    internal val audioInfo: AudioModeManager,
    internal val contactsInfo: ContactsInfo,
    internal val permissionDialogInfo: PermissionDialogState,
    internal val waitRoomInfo: WaitRoomInfo,
    internal val voteInfo: VoteState,
    internal val mlBannerInfo: BannerStore,
    internal val mServerInfo: ServerInitState
) :
    MvpPresenter<MeetingView>() {
    // Null from onDetached until the next onAttached; every view call goes through ?., so updates
    // in that window do nothing.
    internal var view: MeetingView? = null
    // Captured once in onAttached as the first member with isSelf and not refreshed afterwards;
    // restoreView and handleShareIntent look self up again instead of using this.
    internal var selfMember: MeetingMember? = null

    // Replaced with a fresh CompositeDisposable on each startAutoDismissTimer call, so at most one
    // dismiss timer from this presenter is pending at a time.
    private var autoDismissDisposables: CompositeDisposable? = null

    // Holds the single pending vote-tip reset; scheduleVoteStateReset disposes it before it starts
    // a new one.
    private var delayedRefreshDisposable: Disposable? = null

    // Self member whose nickname is bound during the current attach.
    private var nicknameBoundMember: MeetingMember? = null

    // Set by the first showNextFragment after an attach and cleared by onDetached, so
    // changeAudioModeTipStream is bound once per attach.
    private var audioModeTipBound = false

    // Role type 3 gets no list. Otherwise all requesting members are returned, but only if at
    // least one asked after the member list was last shown or hidden. With that time 1000,
    // requests at 900 and 1200 return both; a request at 900 alone returns an empty list.
    internal fun filterMembers(): List<MeetingMember> {
        // Self is looked up again here rather than read from selfMember, so a role read here
        // follows the current member list.
        val self = meetingInfo.members.firstOrNull { it.isSelf }
        if (self != null && self.getRole().type == 3) {
            return emptyList()
        }
        // firstOrNull serves only as an existence test; the member it finds is never used.
        val isRequestMember =
            meetingInfo.members.firstOrNull {
                it.isRequestSpeaking() && it.requestSpeakingTime > meetingInfo.memberListToggleTime
            }
        // The returned list is taken from the whole member list again, so it includes older
        // requests as well as the recent one that passed the gate.
        return if (isRequestMember == null) {
            emptyList()
        } else meetingInfo.members.filter { it.isRequestSpeaking() }
    }

    // Calling this again restarts the countdown. With calls at 0 s and 3 s, the first timer is
    // disposed and the tip is dismissed at 8 s.
    internal fun startAutoDismissTimer() {
        Logger.warn("MeetingPresenter", "startAutoDismissTimer")
        // A disposed CompositeDisposable rejects later additions, which is why a new one is
        // created rather than cleared and reused.
        if (autoDismissDisposables != null) {
            autoDismissDisposables?.dispose()
        }
        autoDismissDisposables = CompositeDisposable()
        autoDismissDisposables?.add(Observable.timer(
            5,
            TimeUnit.SECONDS
        )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(
                {
                    // dismissWaitRoomTip sets the waiting-room loading flag to false, and the
                    // waiting-room combine in onAttached then emits false to WaitRoomShowObserver.
                    dismissWaitRoomTip()
                },
                {
                    // A timer error is only logged, so the tip then stays until something else
                    // dismisses it.
                    Logger.debug(
                        "MeetingPresenter",
                        "mAutoDismissTimerDisposable error: " + Log.getStackTraceString(it)
                    )
                }
            ))
    }

    // Restarts a 3-second countdown on each call. The timer is subscribed on the io scheduler, and
    // its result is delivered on the main thread.
    internal fun scheduleVoteStateReset() {
        if (delayedRefreshDisposable != null) {
            delayedRefreshDisposable?.dispose()
        }
        delayedRefreshDisposable = Observable.timer(3, TimeUnit.SECONDS)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The bottom vote-tip combine passes only the value 1, so setting 2 makes it emit
                // false.
                voteInfo.setVoteTipShow(2)
            })
    }

    // Uses selfMember from attach time. For role type 3 the text is the plain vote label;
    // otherwise voteTotal is the format argument, so a total of 4 is substituted into
    // text_vote_num.
    internal fun updateVoteText() {
        view?.let { v ->
            if (selfMember?.getRole()?.type == 3) {
                val voteText = v.getMeetingContext().getString(
                    R.string.text_vote
                )
                v.setVoteText(voteText)
            } else {
                val voteText = v.getMeetingContext().getString(
                    R.string.text_vote_num,
                    voteInfo.voteTotal
                )
                v.setVoteText(voteText)
            }
        }
    }

    // The tab is chosen before the member-list flag is raised, so anything reacting to that flag
    // can already read the selected tab.
    fun showRoleScreen() {
        dismissWaitRoomTip()
        if (selfMember?.getRole()?.type == 3) {
            meetingViewConfig.role = MemberListTab.Participant
        } else {
            meetingViewConfig.role = MemberListTab.WaitingRoom
        }
        meetingViewConfig.setShowMemberListView(
            true
        )
    }

    // States not listed here leave the current fragment in place.
    fun updateFragmentView() {
        Logger.warn(
            "MeetingPresenter",
            "updateFragmentView state: " + meetingInfo.meetingState
        )
        when (meetingInfo.meetingState) {
            MeetingState.VIDEO -> view?.showVideoFragment()
            MeetingState.Whiteboard -> view?.showWhiteboardFragment()
            MeetingState.DesktopSharePublisher -> view?.showSharePublishFragment()
            MeetingState.DesktopShareSubscriber -> view?.showShareSubscribeFragment()
            else -> { // no-op
            }
        }
    }

    fun updateMemberList() {
        view?.setMemberListVisible(meetingViewConfig.isShowMemberListView)
    }

    fun hideSearchContactList() {
        meetingViewConfig.setShowSearchContactListView(
            false
        )
    }

    fun hideSelectContactList() {
        meetingViewConfig.setShowSelectContactListView(
            false
        )
    }

    // Returns true only if no panel is open, the state is VIDEO, the audio mode is speakerphone
    // and no speaker device has the wired-headset subtype. An empty device list counts as having
    // no headset, while any plugged headset makes the result false.
    fun canShowAudioModeTip(): Boolean {
        val isNotHasWired = meetingDeviceStateServiceImpl.speakerDevices.firstOrNull {
            it.subType == MaxSpeakerType.WIRED_HEADSET
        } == null
        Logger.verbose("MeetingPresenter", "isCanShowTopMenuView isNotHasWired $isNotHasWired")
        return ((!meetingViewConfig.isAnyPanelShown) && meetingInfo.meetingState == MeetingState.VIDEO && audioInfo.audioMode == MaxSpeakerType.SPEAKER_PHONE && isNotHasWired)
    }

    // Nothing in this class sets this flag back to false.
    fun stopCloseReminders() {
        waitRoomInfo.noMoreCloseReminders = true
    }

    fun stopJoinReminders() {
        waitRoomInfo.noMoreJoinReminders = true
    }

    // The flag is persisted in preferences, so once it is false, showTopTip no longer promotes the
    // scam status to SHOW in later meetings either.
    fun hideScamTip() {
        PrefsUtils.putBoolean("isNeedShowScam", false)
    }

    fun showToolbar() {
        toolbarConfig.setToolbarShown(true)
    }

    // Setting the center tip to 2 hides it, because its combine needs 1. A bottom-tip value of 0
    // becomes 1, which shows that tip unless a panel is open; values 1 and 2 are left as they are.
    fun resetVoteState() {
        voteInfo.setVoteCenterTipShow(2)
        if (voteInfo.voteTipShow == 0) {
            voteInfo.setVoteTipShow(1)
        }
    }

    // isShow hides the toolbar and fills the hand-up list only while voice mode view is shown.
    // Otherwise the list is emptied.
    private fun restoreView(isShow: Boolean) {
        // The bubble is hidden first, whichever branch runs, so a bubble from before the restore
        // is not left on screen.
        view?.hideChatBubble()
        Logger.warn(
            "MeetingPresenter",
            "restoreView isShow: " + isShow + " meetingState: " + meetingInfo.meetingState
        )
        if (isShow) {
            toolbarConfig.setToolbarShown(false)
            if (meetingViewConfig.isShowVoiceModeView) {
                view?.updateHandUpMembers(filterMembers())
            } else {
                view?.updateHandUpMembers(emptyList())
            }
        } else {
            view?.updateHandUpMembers(filterMembers())
            if (!meetingViewConfig.isAnyPanelShown) {
                updateFragmentView()
            }
            view?.setToolbarVisible(false)
        }
        // The identity check stops repeated restores from stacking nickname subscriptions for the
        // same self object, while a new self instance gets its own binding.
        meetingInfo.members.firstOrNull { it.isSelf }?.takeIf { it !== nicknameBoundMember }?.let { self ->
            nicknameBoundMember = self
            bind(
                self.observeNickname().observeOn(
                    AndroidSchedulers.mainThread()
                ),
                MemberNameObserver(
                    this,
                    self
                )
            )
        }
    }

    // Clears the view and both per-attach markers, so the next attach and showNextFragment bind
    // the nickname and audio-mode streams again. Contact fetching is also marked as stopped.
    override fun onDetached(view: MeetingView) {
        this.view = null
        nicknameBoundMember = null
        audioModeTipBound = false
        contactsInfo.setContactsFetching(
            false
        )
    }

    fun setChatViewShown(isShow: Boolean) {
        meetingViewConfig.setShowChatView(isShow)
    }

    // Always selects the Participant tab, whatever the role, unlike showRoleScreen.
    fun showParticipantView(isVisible: Boolean) {
        meetingViewConfig.role = MemberListTab.Participant
        meetingViewConfig.setShowMemberListView(
            isVisible
        )
    }

    // Only the first flag that is true in this order is shown. With chat and the member list both
    // open, only the chat view is made visible; with none open, the member list is made invisible.
    fun showNextFragment(isShow: Boolean) {
        if (meetingViewConfig.isShowSelectContactListView) {
            Logger.warn(
                "MeetingPresenter",
                "showNextFragment showSelectContactListView ${meetingViewConfig.isShowSelectContactListView}"
            )
            view?.setSelectContactListVisible(true)
        } else if (meetingViewConfig.isShowSearchContactListView) {
            Logger.warn(
                "MeetingPresenter",
                "showNextFragment showSearchContactListView ${meetingViewConfig.isShowSearchContactListView}"
            )
            view?.showSearchContactList()
        } else if (meetingViewConfig.isShowContactListView) {
            Logger.warn(
                "MeetingPresenter",
                "showNextFragment showContactListView ${meetingViewConfig.isShowContactListView}"
            )
            view?.setContactListVisible(true)
        } else if (meetingViewConfig.isShowChatView) {
            Logger.warn(
                "MeetingPresenter",
                "showNextFragment showChatView ${meetingViewConfig.isShowChatView}"
            )
            view?.setChatViewVisible(true)
        } else if (meetingViewConfig.isShowHostOperationView) {
            Logger.warn(
                "MeetingPresenter",
                "showNextFragment showHostOperationView ${meetingViewConfig.isShowHostOperationView}"
            )
            view?.setHostOperationVisible(true)
        } else if (meetingViewConfig.isShowVoteView) {
            Logger.warn(
                "MeetingPresenter",
                "showNextFragment showVoteView ${meetingViewConfig.isShowVoteView}"
            )
            view?.setVoteViewVisible(true)
        } else if (meetingViewConfig.isShowMemberListView) {
            Logger.warn(
                "MeetingPresenter",
                "showNextFragment showMemberList ${meetingViewConfig.isShowMemberListView}"
            )
            view?.setMemberListVisible(true)
        } else if (meetingViewConfig.isShowVoiceModeView) {
            Logger.warn(
                "MeetingPresenter",
                "showNextFragment showVoiceModeView ${meetingViewConfig.isShowVoiceModeView}"
            )
            view?.setVoiceModeVisible(true)
        } else {
            Logger.warn("MeetingPresenter", "showNextFragment meeting state")
            view?.setMemberListVisible(false)
        }
        // Bound once per attach, before restoreView, so the audio-mode tip observer is active when
        // the view is restored; later calls re-apply the current tip state for the new panels.
        if (!audioModeTipBound) {
            audioModeTipBound = true
            bind(
                toolbarConfig.changeAudioModeTipStream
                    .observeOn(AndroidSchedulers.mainThread()),
                AudioModeObserver(this)
            )
        } else {
            // Replays the current tip state through a temporary observer instead of binding a
            // second subscription.
            AudioModeObserver(this).onAudioModeChanged(toolbarConfig.isChangeAudioModeTipShow())
        }
        restoreView(isShow)
    }

    // Only isShow == false does anything. It marks the free-meeting tip closed, then in SaaS
    // builds moves the scam status from DEFAULT to SHOW unless the stored flag is false. SHOW and
    // CLOSE are never overwritten here.
    fun showTopTip(isShow: Boolean) {
        if (!isShow) {
            meetingInfo.isFreeMeetingTipClosed = true
            if (StoragePaths.isStandard() && meetingInfo.scamShowStatus == DisplayMode.DEFAULT) {
                // The default is true, so an absent preference counts as "show".
                val isNeedShowScam = PrefsUtils.getBoolean("isNeedShowScam", true)
                Logger.verbose("MeetingPresenter", "showTopTip isNeedShowScam $isNeedShowScam")
                if (isNeedShowScam) {
                    meetingInfo.scamShowStatus = DisplayMode.SHOW
                }
            }
        }
    }

    // Opening clears currentVoteId before the flag is raised, so observers of the flag see the
    // cleared id; closing keeps it.
    fun setVoteViewShown(isShow: Boolean) {
        if (isShow) {
            voteInfo.currentVoteId = ""
        }
        meetingViewConfig.setShowVoteView(isShow)
    }

    fun isContactListShown(): Boolean {
        return meetingViewConfig.isShowContactListView
    }

    fun isHostOperationShown(): Boolean {
        return meetingViewConfig.isShowHostOperationView
    }

    fun isMemberListShown(): Boolean {
        return meetingViewConfig.isShowMemberListView
    }

    fun isSearchContactListShown(): Boolean {
        return meetingViewConfig.isShowSearchContactListView
    }

    fun isSelectContactListShown(): Boolean {
        return meetingViewConfig.isShowSelectContactListView
    }

    // Reads from toolbarConfig, while the other is…Shown getters read meetingViewConfig.
    fun isToolbarShown(): Boolean {
        return toolbarConfig.isToolbarShown()
    }

    fun isVoteViewShown(): Boolean {
        return meetingViewConfig.isShowVoteView
    }

    fun hideContactList() {
        meetingViewConfig.setShowContactListView(
            false
        )
    }

    // selfMember must be set before the role binding further down; if no member has isSelf, role
    // changes are not observed during this attach. Every stream is delivered on the main thread
    // before it reaches its observer.
    override fun onAttached(view: MeetingView) {
        this.view = view
        selfMember = meetingInfo.members.firstOrNull { it.isSelf }
        bind(
            toolbarConfig.toolbarShownStream.observeOn(AndroidSchedulers.mainThread()),
            ToolbarShowObserver(this)
        )
        bind(
            meetingViewConfig.showMemberListViewObservable.observeOn(
                AndroidSchedulers.mainThread()
            ),
            MemberListShowObserver(this)
        )
        bind(
            meetingViewConfig.showChatViewObservable.observeOn(AndroidSchedulers.mainThread()),
            ChatShowObserver(this)
        )
        bind(
            meetingInfo.meetingStateObservable.observeOn(AndroidSchedulers.mainThread()),
            MeetingStateObserver(this)
        )
        bind(
            meetingInfo.isMemberRequestSpeakingObservable.observeOn(
                AndroidSchedulers.mainThread()
            ),
            MemberRequestSpeakingObserver(this)
        )
        bind(
            meetingInfo.memberLeftObservable.observeOn(
                AndroidSchedulers.mainThread()
            ),
            MemberLeaveObserver(this)
        )
        selfMember?.let {
            bind(
                it.observeRole().observeOn(AndroidSchedulers.mainThread()),
                RoleObserver(this)
            )
        }
        bind(
            meetingInfo.benefitInfoReasonObservable.observeOn(
                AndroidSchedulers.mainThread()
            ),
            BenefitInfoObserver(this)
        )
        bind(
            chatInfo.lastMessageChanges.observeOn(AndroidSchedulers.mainThread()),
            LastMessageObserver(this)
        )
        // This subscription and the next split the audio-focus stream. After duplicates are
        // dropped, the first value goes only to FirstAudioFocusStatusObserver and later changes go
        // here, both 500 ms late. For A, A, B, A, the first observer gets A and this one gets B
        // and then A.
        bind(
            appInfo.audioFocusStatusStream.distinctUntilChanged().skip(1)
                .delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
            AudioFocusStatusObserver(this)
        )
        bind(
            appInfo.audioFocusStatusStream.distinctUntilChanged().take(1)
                .delay(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
            FirstAudioFocusStatusObserver(this)
        )
        bind(
            mServerInfo.reconnectServerStream.observeOn(
                AndroidSchedulers.mainThread()
            ),
            ReconnectingObserver(this)
        )
        bind(
            riskControlType.riskControlTypeStream.observeOn(
                AndroidSchedulers.mainThread()
            ),
            RiskControlObserver(this)
        )
        bind(
            meetingViewConfig.showHostOperationViewObservable.observeOn(
                AndroidSchedulers.mainThread()
            ),
            HostOperationViewObserver(this)
        )
        bind(
            meetingViewConfig.showContactListViewObservable.observeOn(
                AndroidSchedulers.mainThread()
            ),
            ContactListViewObserver(this)
        )
        bind(
            meetingViewConfig.showSearchContactListViewObservable.observeOn(
                AndroidSchedulers.mainThread()
            ),
            SearchContactListViewObserver(this)
        )
        bind(
            meetingViewConfig.showSelectContactListViewObservable.observeOn(
                AndroidSchedulers.mainThread()
            ),
            SelectContactListViewObserver(this)
        )
        // Emits true while any side panel is shown
        val observable =
            Observable.combineLatest(
                meetingViewConfig.showMemberListViewObservable,
                meetingViewConfig.showChatViewObservable,
                meetingViewConfig.showHostOperationViewObservable,
                meetingViewConfig.showContactListViewObservable,
                meetingViewConfig.showVoteViewObservable,
                Function5<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean> { showMemberList, showChatView, showHostOperationView, showContactListView, showVoteView ->
                    Logger.warn(
                        "MeetingPresenter",
                        "isSkipNext showMember $showMemberList showChat $showChatView showHostOperation $showHostOperationView showContactListView $showContactListView showVoteView $showVoteView"
                    )
                    (showMemberList || showChatView || showHostOperationView || showContactListView || showVoteView)
                }).distinctUntilChanged()
        // The any-panel stream covers the member list, chat, host operation, contact list and vote
        // view, but not voice mode or the search and select contact lists. combineLatest emits
        // nothing until all five sources have emitted once.
        bind(
            Observable.combineLatest(
                mlBannerInfo.bannerVisibleChanges,
                meetingInfo.meetingStateObservable,
                observable,
                io.reactivex.functions.Function3<Boolean, MeetingState, Boolean, Boolean> { isBannerEnable, state, isSkipNext ->
                    Logger.warn(
                        "MeetingPresenter",
                        "bannerObservable isBannerEnable: $isBannerEnable state: $state isSkipNext $isSkipNext"
                    )
                    // For example, with the banner enabled, the state Whiteboard and no panel
                    // open, the result is false; with the state VIDEO it is true.
                    isBannerEnable && (state == MeetingState.DesktopShareSubscriber || state == MeetingState.VIDEO) && !isSkipNext
                }).observeOn(
                AndroidSchedulers.mainThread()
            ),
            BannerObserver(
                this
            )
        )
        // Duplicate spotlight values are dropped before combining, but the combined result is not
        // deduplicated, so the observer can get repeated equal values.
        bind(
            Observable.combineLatest(
                meetingInfo.spotlightObservable.distinctUntilChanged(),
                observable,
                io.reactivex.functions.BiFunction<Boolean, Boolean, Boolean> { isMeetingFree, isSkipNext ->
                    Logger.warn(
                        "MeetingPresenter", "meetingFreeObservable isMeetingFree: $isMeetingFree, isSkipNext: $isSkipNext"
                    )
                    isMeetingFree && !isSkipNext
                }).observeOn(
                AndroidSchedulers.mainThread()
            ), FreeMeetingTipObserver(
                this
            )
        )
        bind(
            Observable.combineLatest(
                meetingInfo.scamShowStatusObservable,
                observable,
                io.reactivex.functions.BiFunction<DisplayMode, Boolean, Boolean> { scamShowStatus, isSkipNext ->
                    Logger.warn(
                        "MeetingPresenter", "isScamShowObservable scamShowStatus: $scamShowStatus, isSkipNext: $isSkipNext"
                    )
                    // closeScamTip sets the status to CLOSE, so this emits false from then on, and
                    // showTopTip never moves CLOSE back to DEFAULT or SHOW.
                    scamShowStatus == DisplayMode.SHOW && !isSkipNext
                }).observeOn(
                AndroidSchedulers.mainThread()
            ), ScamShowObserver(
                this
            )
        )
        // This is the only tip combine that is deduplicated after combining, so
        // WaitRoomShowObserver sees only changes. Loading set to false by dismissWaitRoomTip or
        // the timer yields false.
        bind(
            Observable.combineLatest(
                observable,
                waitRoomInfo.getLoadingChanges(),
                io.reactivex.functions.BiFunction<Boolean, Boolean, Boolean> { isSkipNext, waitingRoomRemindShow ->
                    Logger.warn(
                        "MeetingPresenter",
                        "waitRoomUnShowObservable isSkipNext: $isSkipNext waitingRoomRemindShow $waitingRoomRemindShow"
                    )
                    !isSkipNext && waitingRoomRemindShow
                }).distinctUntilChanged().observeOn(
                AndroidSchedulers.mainThread()
            ), WaitRoomShowObserver(
                this
            )
        )
        bind(
            waitRoomInfo.getWaitRoomTotalChanges().observeOn(
                AndroidSchedulers.mainThread()
            ), WaitRoomTotalObserver(
                this
            )
        )
        bind(
            Observable.combineLatest(
                voteInfo.votingStream,
                voteInfo.votedStream,
                observable,
                io.reactivex.functions.Function3<Boolean, Boolean, Boolean, Boolean> { isVoting, isVoted, isSkipNext ->
                    Logger.warn(
                        "MeetingPresenter",
                        "voteShowObservable isVoting: $isVoting, isSkipNext: $isSkipNext isVoted $isVoted role ${selfMember?.getRole()?.type}"
                    )
                    // The role is read from selfMember when a value arrives, not taken from a
                    // stream, so a role change alone does not re-emit. With role type 3 a member
                    // who has voted gets false, and any other role gets true while voting is on
                    // and no panel is open.
                    isVoting && ((!isVoted || selfMember?.getRole()?.type != 3) && !isSkipNext)
                }).observeOn(
                AndroidSchedulers.mainThread()
            ), VoteShowObserver(
                this
            )
        )
        bind(
            Observable.combineLatest(
                voteInfo.voteCenterTipShowStream,
                observable,
                io.reactivex.functions.BiFunction<Int, Boolean, Boolean> { voteCenterShowType, isSkipNext ->
                    Logger.warn(
                        "MeetingPresenter",
                        "voteShowObservable voteCenterShowType: $voteCenterShowType, isSkipNext: $isSkipNext"
                    )
                    // The emitted value only triggers the check. The result compares the
                    // voteCenterTipShow property as read at that moment with 1, so it follows the
                    // property even if the two differ.
                    voteInfo.voteCenterTipShow == 1 && !isSkipNext
                }).observeOn(
                AndroidSchedulers.mainThread()
            ), VoteCenterTipObserver(
                this
            )
        )
        bind(
            voteInfo.voteTotalStream.observeOn(AndroidSchedulers.mainThread()),
            VoteTotalObserver(this)
        )
        bind(
            Observable.combineLatest(
                voteInfo.voteTipShowStream,
                observable,
                io.reactivex.functions.BiFunction<Int, Boolean, Boolean> { voteTipShowType, isSkipNext ->
                    Logger.warn(
                        "MeetingPresenter",
                        "voteBottomTipShowObservable voteTipShowType: $voteTipShowType, isSkipNext: $isSkipNext"
                    )
                    // Unlike the center tip, this compares the emitted value itself. With 0 or 2
                    // the result is false, and with 1 it is true only while no panel is open.
                    voteTipShowType == 1 && !isSkipNext
                }).observeOn(
                AndroidSchedulers.mainThread()
            ), VoteBottomTipObserver(
                this
            )
        )
        bind(
            meetingViewConfig.showVoiceModeViewObservable.observeOn(
                AndroidSchedulers.mainThread()
            ),
            VoiceModeViewObserver(this)
        )
        bind(
            meetingViewConfig.showVoteViewObservable.observeOn(
                AndroidSchedulers.mainThread()
            ),
            VoteViewObserver(this)
        )
    }

    fun setAudioModeTipShown(isShow: Boolean) {
        toolbarConfig.setChangeAudioModeTipShow(
            isShow
        )
    }

    // Feeds the waiting-room combine in onAttached; false there always yields false, whatever the
    // panel state.
    fun dismissWaitRoomTip() {
        waitRoomInfo.setLoading(
            false
        )
    }

    fun closeScamTip() {
        meetingInfo.scamShowStatus = DisplayMode.CLOSE
    }

    fun isChatViewShown(): Boolean {
        return meetingViewConfig.isShowChatView
    }

    // Bubbles are suppressed while chat or the contact list is open. A null message calls
    // hideChatBubble instead of a notice.
    internal fun updateChatBubble(message: ChatMessage?) {
        Logger.verbose(
            "MeetingPresenter",
            "updateChatBubble message: $message showChatView: ${meetingViewConfig.isShowChatView} showMemberList: ${meetingViewConfig.isShowMemberListView}"
        )
        // The early return skips the null branch too, so a hide request is ignored while chat or
        // the contact list is open.
        if (meetingViewConfig.isChatOrContactListShown) {
            return
        }
        if (message != null) {
            view?.showChatBubble(
                message.userName,
                message.content
            )
        } else {
            view?.hideChatBubble()
        }
    }

    // Each call builds a new TopMenuPresenter that shares this presenter's store instances, so
    // both see the same state; the listener may be null and is passed on unchanged.
    fun bindTopMenu(
        topMenu: TopMenuView, videoPageListener:

        VideoPageListener?
    ) {
        topMenu.setPresenter(
            TopMenuPresenter(
                appInfo,
                meetingInfo,
                selfConfig,
                toolbarConfig,
                videoPageListener,
                conferenceEngine,
                selfConfigService,
                meetingDeviceStateServiceImpl,
                desktopSubscribeInfo,
                cloudRecordInfo,
                localRecordInfo,
                userInfo,
                audioInfo,
                meetingViewConfig
            )
        )
    }

    // Like bindTopMenu, this creates a fresh BottomMenuPresenter on every call, wired to the same
    // shared stores and services.
    fun bindBottomMenu(
        bottomMenu: BottomMenuView, videoPageListener: VideoPageListener?
    ) {
        val presenter = BottomMenuPresenter(
            selfConfig,
            toolbarConfig,
            meetingViewConfig,
            meetingStateService,
            voteService,
            meetingWaitingService,
            meetingInfo,
            mNetInfo,
            chatInfo,
            desktopSubscribeInfo,
            desktopPublishInfo,
            conferenceEngine,
            mediaEngine,
            videoPageListener,
            cloudRecordInfo,
            mRecordService,
            userInfo,
            appInfo,
            contactsInfo,
            memberInfo,
            voteInfo,
            permissionDialogInfo
        )
        bottomMenu.setPresenter(presenter)
    }

    fun handleShareIntent(mediaProjectionIntent: Intent?) {
        // Self is looked up again here, so the permission check uses the current member list; with
        // no self member, the empty list means no share permission.
        val selfMember = meetingInfo.members.firstOrNull { it.isSelf }
        val hasSharePermission: Boolean =
            PermissionUtil.hasPermission(
                selfMember?.getPermissions() ?: arrayListOf(),
                "openShareEnable"
            )
        // Publishing starts only with both an intent and the "openShareEnable" permission. Any
        // other case stops publishing, and a toast appears only if the permission is missing. So a
        // null intent with permission stops silently.
        if (mediaProjectionIntent != null && hasSharePermission) {
            meetingStateService.startDesktopPublish(
                mediaProjectionIntent
            )
        } else {
            if (!hasSharePermission) {
                view?.let { targetView ->
                    val context =
                        targetView.getMeetingContext()
                    ToastManager.show(context,
                        context.getString(R.string.toast_host_forbid), ToastManager.ToastPosition.CENTER
                    )
                }
            }
            meetingStateService.stopDesktopPublish()
        }
    }

    // A null RxPermissions counts as nothing granted. Audio is enabled only if the media status is
    // AUTO_OPEN, audio is off and RECORD_AUDIO is granted. The camera check is the same, using the
    // content status and CAMERA. So AUTO_OPEN with the camera denied leaves video off.
    fun handlePermissionResult(hasAllPermission: RxPermissions?) {
        if (selfConfig.getMediaStatus() == OpenMode.AUTO_OPEN && !selfConfig.isAudioEnabled() && (hasAllPermission?.isGranted(
                "android.permission.RECORD_AUDIO"
            ) ?: false
                    )
        ) {
            selfConfig.setAudioEnabled(
                true
            )
        }
        if (selfConfig.getContentStatus() == OpenMode.AUTO_OPEN && !selfConfig.isVideoOn() && (hasAllPermission?.isGranted(
                "android.permission.CAMERA"
            ) ?: false
                    )
        ) {
            selfConfig.setVideoOpen(
                true
            )
        }
    }

    fun showPermissionDialog(dialogType: Int) {
        permissionDialogInfo.requestPermission(
            dialogType
        )
    }

    // Without a network only a toast is shown. Otherwise voting is started, and the vote view
    // follows isOnlyWifi, so false hides it and keeps currentVoteId, because only opening clears
    // it.
    fun handleNetworkChange(isOnlyWifi: Boolean) {
        if (!mNetInfo.isNetworkAvailable) {
            view?.let {
                ToastManager.show(it.getMeetingContext(),
                    it.getMeetingContext()
                        .getString(R.string.network_fail), ToastManager.ToastPosition.CENTER
                )
            }
        } else {
            voteService.startVote(
                true
            )
            setVoteViewShown(
                isOnlyWifi
            )
        }
    }

    companion object
}
