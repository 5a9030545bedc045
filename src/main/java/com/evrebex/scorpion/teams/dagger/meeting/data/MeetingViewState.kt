/*
 * Holds whether each meeting panel is visible, with every flag in a BehaviorSubject seeded with
 * false, so each flag has a value from construction. The setters log and push new values, and the
 * public observables wrap each subject in distinctUntilChanged. A subscriber therefore gets the
 * current value at once and after that only real changes. The isShow getters read the subjects
 * directly, and the aggregate checks combine them. The member-list role is a plain field and is
 * not observable.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import com.synevel.logger.Logger
import io.reactivex.subjects.BehaviorSubject

class MeetingViewState(

) {
    /**
     * 显示主持人操作面板的状态
     */
    private val showHostOperationViewSubject = BehaviorSubject.createDefault(false)

    private val showMemberListViewSubject = BehaviorSubject.createDefault(false)

    private val showChatViewSubject = BehaviorSubject.createDefault(false)

    private val showContactListViewSubject = BehaviorSubject.createDefault(false)

    private val showContactSearchListViewSubject = BehaviorSubject.createDefault(false)

    private val showSelectContactListViewSubject = BehaviorSubject.createDefault(false)

    private val showVoiceModeViewSubject = BehaviorSubject.createDefault(false)

    private val showVoteViewSubject = BehaviorSubject.createDefault(false)

    /**
     * 成员列表角色
     */
    var role = MemberListTab.Participant

    /**
     * Each subscription keeps its own dedupe state: calling setShowX(true) twice sends one value
     * to an existing subscriber, while a new subscriber still gets the latest true first.
     */
    private val hostOperationViewChanges =
        showHostOperationViewSubject.distinctUntilChanged()

    private val memberListViewChanges =
        showMemberListViewSubject.distinctUntilChanged()

    private val chatViewChanges =
        showChatViewSubject.distinctUntilChanged()

    private val contactListViewChanges =
        showContactListViewSubject.distinctUntilChanged()

    private val contactSearchListViewChanges =
        showContactSearchListViewSubject.distinctUntilChanged()

    private val selectContactListViewChanges =
        showSelectContactListViewSubject.distinctUntilChanged()

    private val voiceModeViewChanges =
        showVoiceModeViewSubject.distinctUntilChanged()

    private val voteViewChanges =
        showVoteViewSubject.distinctUntilChanged()

    /**
     * These are read-only views of the subjects; callers can subscribe, but only the setters can
     * change a flag.
     */
    val showChatViewObservable get() = chatViewChanges
    val showContactListViewObservable get() = contactListViewChanges
    val showHostOperationViewObservable get() = hostOperationViewChanges
    val showMemberListViewObservable get() = memberListViewChanges
    val showSearchContactListViewObservable get() = contactSearchListViewChanges
    val showSelectContactListViewObservable get() = selectContactListViewChanges
    val showVoiceModeViewObservable get() = voiceModeViewChanges
    val showVoteViewObservable get() = voteViewChanges

    /**
     * The !! cannot fail, because createDefault gives every subject a value before any read.
     */
    val isShowContactListView get() = showContactListViewSubject.value!!
    val isShowHostOperationView get() = showHostOperationViewSubject.value!!
    val isShowMemberListView get() = showMemberListViewSubject.value!!
    val isShowSearchContactListView get() = showContactSearchListViewSubject.value!!
    val isShowSelectContactListView get() = showSelectContactListViewSubject.value!!
    val isShowVoiceModeView get() = showVoiceModeViewSubject.value!!
    val isShowVoteView get() = showVoteViewSubject.value!!
    val isShowChatView get() = showChatViewSubject.value!!

    /**
     * True when the voice-mode panel or any panel counted by isChatOrContactListShown is open; the
     * search and select contact panels are in neither check.
     */
    val isAnyPanelShown: Boolean
        get() {
            return isShowVoiceModeView || isChatOrContactListShown
        }

    val isChatOrContactListShown: Boolean
        get() {
            return isShowChatView
                    || isShowMemberListView
                    || isShowContactListView
                    || isShowHostOperationView
                    || isShowVoteView
        }

    /**
     * Every setter emits even when the value is unchanged; only the observables filter out
     * repeats.
     */
    fun setShowChatView(value: Boolean) {
        Logger.verbose("showChatView: $value")
        showChatViewSubject.onNext(value)
    }

    fun setShowHostOperationView(value: Boolean) {
        Logger.verbose("showHostOperationView: $value")
        showHostOperationViewSubject.onNext(value)
    }

    fun setShowSearchContactListView(value: Boolean) {
        Logger.verbose("showSearchContactListView value: $value")
        showContactSearchListViewSubject.onNext(value)
    }

    fun setShowSelectContactListView(value: Boolean) {
        Logger.verbose("showSelectContactListView value: $value")
        showSelectContactListViewSubject.onNext(value)
    }

    fun setShowVoiceModeView(value: Boolean) {
        Logger.verbose("showVoiceModeView value: $value")
        showVoiceModeViewSubject.onNext(value)
    }

    fun setShowVoteView(value: Boolean) {
        Logger.verbose("showVoteView value: $value")
        showVoteViewSubject.onNext(value)
    }

    fun setShowContactListView(value: Boolean) {
        Logger.verbose("showContactListView value: $value")
        showContactListViewSubject.onNext(value)
    }

    fun setShowMemberListView(value: Boolean) {
        Logger.verbose("showMemberList: $value")
        showMemberListViewSubject.onNext(value)
    }

    /**
     * Hides the three contact panels and the member list; the chat, host operation, voice-mode and
     * vote panels keep their state.
     */
    fun hideAllViews() {
        setShowSelectContactListView(false)
        setShowSearchContactListView(false)
        setShowContactListView(false)
        setShowMemberListView(false)
    }

    /**
     * Same as hideAllViews except that the member list is left as it is.
     */
    fun hideContactViews() {
        setShowSelectContactListView(false)
        setShowSearchContactListView(false)
        setShowContactListView(false)
    }

    /**
     * Returns this same object, not a copy.
     */
    fun instance(): MeetingViewState = this
}
