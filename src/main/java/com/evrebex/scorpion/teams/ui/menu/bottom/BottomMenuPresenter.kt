/*
 * Drives the meeting's bottom toolbar: it reads the self member's permission strings and the
 * shared meeting stores, decides whether camera, microphone, whiteboard, screen share, vote and
 * recording actions may run, and forwards permitted actions to the stores or the meeting engine.
 * bindObservers subscribes about fifteen store streams, each moved to the Android main thread and
 * handed to an observer object built with this presenter. Those observers and the public methods
 * share two pieces of state: the nullable view and the RxBinder. The expected order is attachView,
 * then bindObservers, and detachView at the end, which drops the view and the page listener and
 * disposes every subscription.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingToolbarState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.MemberListTab
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordingState
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.meeting.factory.service.CloudRecordControl
import com.evrebex.scorpion.teams.meeting.factory.vote.VoteView
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController
import com.evrebex.scorpion.teams.ui.automute.MeetingControlBottomPresenter
import com.evrebex.scorpion.teams.ui.base.Bindable
import com.evrebex.scorpion.teams.ui.base.RxBinder
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.meeting.VideoPageListener
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.synevel.logger.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Apart from the view, the page listener and the subscription binder, it keeps no state of its
 * own. Every query reads the injected stores at the moment it is called, so each answer reflects
 * the stores' current values.
 */
class BottomMenuPresenter(
    internal val selfConfig: LocalMediaState,
    internal val toolbarConfig: MeetingToolbarState,
    internal val meetingViewConfig: MeetingViewState,
    private val meetingStateService: MeetingStateActions,
    private val voteService: VoteView,
    private val waitingRoomService: WaitingRoomController,
    internal val meetingInfo: MeetingStateStore,
    private val mNetInfo: NetworkState,
    private val mChatInfo: ChatRoomStore,
    internal val desktopSubscribeInfo: ScreenShareStore,
    internal val desktopPublishInfo: DesktopShareStore,
    private val mConferenceControl: IMeetingEngine,
    private val mediaEngine: MediaApi,
    private var videoPageListener: VideoPageListener?,
    internal val mCloudRecordInfo: RecordStatusStore,
    private val mRecordService: CloudRecordControl,
    private val userInfo: UserState,
    private val appInfo: AppInfo,
    private val contactsInfo: ContactsInfo,
    private val memberInfo: SessionMemberStore,
    private val voteInfo: VoteState,
    private val permissionDialogInfo: PermissionDialogState
) : Bindable {
    /**
     * Every UI call goes through view?, so calls made before attachView or after detachView are
     * skipped without error.
     */
    internal var view: BottomMenuViewContract? = null
    /**
     * All stream subscriptions go through this binder. subscribe adds to it, unsubscribe calls
     * init on it, and clearSubscriptions disposes it.
     */
    private val subscriptions = RxBinder()
    /**
     * The getter searches the member list on every read and takes the first member flagged isSelf.
     * If no such member exists it returns a new empty list, so each permission check runs against
     * nothing.
     */
    internal val permissionList: ArrayList<String>
        get() = meetingInfo.members.firstOrNull { it.isSelf }?.getPermissions()
            ?: arrayListOf()

    /**
     * Either the open or the close whiteboard permission is enough. A member who may only close
     * the whiteboard still counts as enabled here.
     */
    internal val isWhiteboardEnabled: Boolean
        get() = (PermissionUtil.hasPermission(permissionList, "openWhiteBoardEnable") ||
                PermissionUtil.hasPermission(permissionList, "closeWhiteBoardEnable"))

    /**
     * The refresh is not run inline. scheduleDirect posts a DesktopShareStateUpdater onto the main
     * thread, so it runs there whichever thread calls this, including the engine callbacks in
     * requestSpeaking.
     */
    internal fun updateButtonState() {
        Logger.verbose("BottomMenuPresenter", "updateButtonState meetingState ${meetingInfo.meetingState}")
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
            .scheduleDirect(DesktopShareStateUpdater(this))
    }

    /**
     * True on both sides of a desktop share, whether this client publishes or only views.
     */
    fun isDesktopSharing(): Boolean {
        return (meetingInfo.meetingState == MeetingState.DesktopSharePublisher || meetingInfo.meetingState == MeetingState.DesktopShareSubscriber)
    }

    fun isWhiteboard(): Boolean {
        return meetingInfo.meetingState == MeetingState.Whiteboard
    }

    fun isMeetingLocked(): Boolean {
        val option = meetingInfo.conferenceInfo.option
        // A missing "locked" key gives null, which reads as unlocked. Only the exact value 1
        // counts as locked, so 0 or 2 both return false.
        val locked = option["locked"] as Int?
        return locked == 1
    }

    fun isDesktopSharePublisher(): Boolean {
        return meetingInfo.meetingState == MeetingState.DesktopSharePublisher
    }

    fun isRecording(): Boolean {
        return mCloudRecordInfo.recordStatus == RecordingState.RECORDING
    }

    // role type 3 is not allowed to operate
    fun canOperateRole() = meetingInfo.members.firstOrNull { it.isSelf }?.getRole()?.type != 3

    /**
     * Only sets the bottom toolbar's show flag to true through toolbarConfig. Any timer behaviour
     * is up to whatever observes that flag.
     */
    fun restartAutoHide() {
        toolbarConfig.setBottomToolbarShow(true)
    }

    /**
     * Existing subscriptions are reset first, so calling this again does not stack duplicate
     * observers. The invite URL and meeting detail are fetched again on every bind.
     */
    fun bindObservers() {
        unsubscribe()
        fetchInviteUrl()
        // The self member is captured once here. The role, speaking-request and permission streams
        // below attach to that object, and when no self member exists yet these three
        // subscriptions are skipped until bindObservers runs again.
        val roleInfo = meetingInfo.members.firstOrNull { it.isSelf }

        roleInfo?.let {
            // Every stream is moved to the main thread before it reaches its observer, so the
            // observers can touch the view directly. Each observer receives this presenter and
            // calls back into it.
            subscribe(it.observeRole().observeOn(AndroidSchedulers.mainThread()), SelfRoleObserver(this))

            // 申请发表
            subscribe(it.observeRequestSpeaking().observeOn(AndroidSchedulers.mainThread()), RequestSpeakingObserver(this))

            // 权限
            subscribe(it.observePermissions().observeOn(AndroidSchedulers.mainThread()), SelfPermissionObserver(this))
        }

        // 会议共享状态
        subscribe(meetingInfo.meetingStateObservable.observeOn(AndroidSchedulers.mainThread()), MeetingStateObserver(this))

        // 共享桌面订阅 显示 tips
        subscribe(desktopSubscribeInfo.shareState.observeOn(AndroidSchedulers.mainThread()), DesktopSubscribeObserver(this))

        // 本地视频 状态
        subscribe(selfConfig.videoEnabledChanges().observeOn(AndroidSchedulers.mainThread()), LocalVideoObserver(this))
        // 本地音频 状态
        subscribe(selfConfig.audioEnabledChanges().observeOn(AndroidSchedulers.mainThread()), LocalAudioObserver(this))

        // 成员列表
        subscribe(meetingInfo.membersObservable.observeOn(AndroidSchedulers.mainThread()), MemberCountObserver(this))

        // 显示工具栏
        subscribe(toolbarConfig.toolbarShownStream.observeOn(AndroidSchedulers.mainThread()), ShowToolbarObserver(this))

        // 显示扩展工具栏
        subscribe(toolbarConfig.extendedBottomToolbarShowStream.observeOn(AndroidSchedulers.mainThread()), ExtendedToolbarObserver(this))

        // 更新工具栏
        subscribe(toolbarConfig.bottomToolbarStream.observeOn(AndroidSchedulers.mainThread()), ToolbarRefreshObserver(this))

        // 桌面共享发布 状态
        subscribe(desktopPublishInfo.publishState.observeOn(AndroidSchedulers.mainThread()), DesktopPublishObserver(this))

        // 聊天室信息
        subscribe(mChatInfo.unreadCount.observeOn(AndroidSchedulers.mainThread()), UnreadCountObserver(this))

        // 云录制 状态
        subscribe(mCloudRecordInfo.recordStatusChanges.observeOn(AndroidSchedulers.mainThread()), RecordingStateObserver(this))

        // 投票功能 状态
        subscribe(appInfo.voteFeatureEnableStream.observeOn(AndroidSchedulers.mainThread()), VoteFeatureObserver(this))

        // 语音模式 状态
        subscribe(toolbarConfig.changeAudioModeTipStream.observeOn(AndroidSchedulers.mainThread()), AudioModeObserver(this))

        // When isEnabledByDefault is false, the chat button is hidden.
        if (!appInfo.isEnabledByDefault) {
            // This relies on view having been set, so attachView has to come before bindObservers.
            // Otherwise the chat button stays as it was.
            view?.setChatButtonHidden(true)
        }

    }

    /**
     * After this, startDesktopPublish and every view-driven method do nothing until attachView is
     * called again. No further stream events reach the observers.
     */
    fun detachView() {
        videoPageListener = null
        view = null
        clearSubscriptions()
    }

    /**
     * Falls back to 3 when the self member or its role is missing. canOperateRole differs here:
     * its chain yields null, and null != 3 is true, so it allows operation in the same situation.
     */
    fun getRoleType() = meetingInfo.members.firstOrNull { it.isSelf }?.getRole()?.type
        ?: 3

    fun resetVoteState() {
        // Only a tip state of 1 moves to 2. Any other value is left unchanged.
        if (voteInfo.voteTipShow == 1) {
            voteInfo.setVoteTipShow(2)
        }
    }

    fun showHostOperationView() {
        meetingViewConfig.setShowHostOperationView(true)
    }

    fun showMarkToolbar() {
        toolbarConfig.setMarkToolbarShow(true)
    }

    fun goToVideo() {
        meetingStateService.goToVideo()
    }

    fun toggleWhiteboard() {
        meetingStateService.toggleWhiteboard()
    }

    fun stopDesktopShare() {
        meetingStateService.stopDesktopPublish()
    }

    fun clearSubscriptions() {
        subscriptions.dispose()
    }

    /**
     * 获取邀请链接和会议详情
     */
    fun fetchInviteUrl() {
        mConferenceControl.fetchInviteUrl()
    }

    fun setExtendedToolbarShown(shown: Boolean) {
        toolbarConfig.setExtendedBottomToolbarShow(shown)
    }

    fun setParticipantView(hide: Boolean) {
        // The member list tab is set to Participant before visibility changes, so the list opens
        // on that tab. The flag is passed to setShowMemberListView unchanged.
        meetingViewConfig.role = MemberListTab.Participant
        meetingViewConfig.setShowMemberListView(hide)
    }

    fun setToolbarShown(shown: Boolean) {
        toolbarConfig.setToolbarShown(shown)
    }

    fun setVoiceModeViewShown(shown: Boolean) {
        // Closes the menu and stores the current camera state through setVideoFlag before the
        // voice-mode view is toggled.
        view?.setMenuShown(false)
        selfConfig.setVideoFlag(selfConfig.isVideoOn())
        meetingViewConfig.setShowVoiceModeView(shown)
    }

    fun setVoteViewShown(shown: Boolean) {
        // When offline it shows the network toast (-1 maps to network_fail) and returns before
        // touching any vote state.
        if (!mNetInfo.isNetworkAvailable) {
            showErrorToast(-1)
            return
        }

        // startVote(false) runs whether the view is being shown or hidden. The current vote id is
        // cleared only when showing, so the vote view opens without a selected vote.
        voteService.startVote(false)
        view?.setMenuShown(false)
        if (shown) voteInfo.currentVoteId = ""
        meetingViewConfig.setShowVoteView(shown)
    }

    fun requestSpeaking(raise: Boolean) {
        if (!mNetInfo.isNetworkAvailable) {
            showErrorToast(-1)
            return
        }

        // raise picks between the request call and the revoke call. Both share one result
        // handling: code 0 hides the shadow view and posts a button refresh. Any other code goes
        // to showErrorToast, so -2 shows request_fail and 7 shows request_fail_with_code formatted
        // with 7.
        if (raise) {
            mConferenceControl.requestSpeaking { result ->
                    if (result.code == 0) {
                        view?.hideShadowView()
                        updateButtonState()
                    } else {
                        showErrorToast(result.code)
                    }
            }
        } else {
            mConferenceControl.revokeSpeakingRequest { result ->
                    if (result.code == 0) {
                        view?.hideShadowView()
                        updateButtonState()
                    } else {
                        showErrorToast(result.code)
                    }
            }
        }
    }

    fun refreshContacts(refresh: Boolean) {
        // Clears the current member selection before setting the fetching flag, so a contacts
        // fetch starts with nothing selected.
        memberInfo.clearSelectMember()
        contactsInfo.setContactsFetching(refresh)
    }

    val isExtendedToolbarShown: Boolean
        get() = toolbarConfig.isExtendedBottomToolbarShow()

    val isChatJoined: Boolean
        get() = mChatInfo.joined

    fun setChatViewVisible(visible: Boolean) {
        meetingViewConfig.setShowChatView(visible)
    }

    /**
     * The answer is delivered synchronously through the callback. For example, a viewer of someone
     * else's desktop share who has openWhiteBoardEnable but lacks closeShareEnable gets false.
     */
    fun checkWhiteboardPermission(action: (hasPermission: Boolean) -> Unit) {
        val isDesktopSubscribing = meetingInfo.meetingState == MeetingState.DesktopShareSubscriber
        var isEnable = isWhiteboardEnabled
        if (isDesktopSubscribing && !PermissionUtil.hasPermission(permissionList, "closeShareEnable")) {
            isEnable = false
        }
        action.invoke(isEnable)
    }

    fun toggleCamera(rxPermissions: RxPermissions?, requestMediaPermission: () -> Unit) {
        // Turning the camera off is always allowed, because an active camera passes this check.
        // Turning it on needs the turnOnVideoSelfEnable permission.
        if (PermissionUtil.hasPermission(permissionList, "turnOnVideoSelfEnable") || selfConfig.isVideoOn()
        ) {
            if (!selfConfig.isVideoOn()) {
                // A null RxPermissions counts as not granted. In that case the caller's
                // requestMediaPermission runs and the camera state is left untouched.
                val often = rxPermissions?.isGranted("android.permission.CAMERA") ?: false
                Logger.verbose("BottomMenuPresenter", "isCameraGranted:  $often")
                if (often) {
                    selfConfig.setVideoOpen(!selfConfig.isVideoOn())
                    val map = hashMapOf<String, String>()
                    // The state is read back after the toggle, so the event records whatever
                    // isVideoOn reports afterwards, as the string "true" or "false".
                    map["event_result"] =
                        if (selfConfig.isVideoOn() == false) "false" else "true"
                    FridayStatisticsModule.scheduleEvent("mob_inMeeting_camera", map)
                } else {
                    requestMediaPermission.invoke()
                    return
                }
            } else {
                selfConfig.setVideoOpen(!selfConfig.isVideoOn())
                val map = hashMapOf<String, String>()
                map["event_result"] =
                    if (selfConfig.isVideoOn() == false) "false" else "true"
                FridayStatisticsModule.scheduleEvent("mob_inMeeting_camera", map)
            }
        } else {
            // This is the branch without permission while the camera is off. The ban toast appears
            // only if the view is attached with a context.
            view?.viewContext?.let { context ->
                ToastManager.show(
                    context,
                    context.getString(R.string.toast_ban_oepn_video_self),
                    ToastManager.ToastPosition.CENTER
                )
            }
        }
    }


    /**
     * Each call builds a new MeetingControlBottomPresenter over the same shared stores and engine.
     * Repeated calls therefore give separate instances.
     */
    fun createBottomMenuState() =
        MeetingControlBottomPresenter(
            meetingInfo,
            mNetInfo,
            meetingStateService,
            waitingRoomService,
            mediaEngine
        )

    fun getUserName() = userInfo.nickname

    fun attachView(bottomMenuView: BottomMenuViewContract) {
        this.view = bottomMenuView
    }

    fun getMeetingInfo(): MeetingStateStore {
        return meetingInfo
    }

    /**
     * Follows the same rules as toggleCamera, using the unmuteLocalAudioEnable permission and the
     * RECORD_AUDIO runtime permission. Muting is always allowed; unmuting needs both checks, and a
     * missing runtime grant hands off to requestMediaPermission.
     */
    fun toggleMicrophone(
        rxPermissions: RxPermissions?,
        requestMediaPermission: () -> Unit
    ) {
        if ((PermissionUtil.hasPermission(permissionList, "unmuteLocalAudioEnable") ||
                    selfConfig.isAudioEnabled())
        ) {
            if (!selfConfig.isAudioEnabled()) {
                val often = rxPermissions?.isGranted("android.permission.RECORD_AUDIO") ?: false
                Logger.verbose("BottomMenuPresenter", "isMicGranted:  $often")
                if (often) {
                    selfConfig.setAudioEnabled(!selfConfig.isAudioEnabled())
                    val map = hashMapOf<String, String>()
                    map["event_result"] =
                        if (selfConfig.isAudioEnabled() == false) "false" else "true"
                    FridayStatisticsModule.scheduleEvent("mob_inMeeting_microphone", map)
                } else {
                    requestMediaPermission.invoke()
                    return
                }
            } else {
                selfConfig.setAudioEnabled(!selfConfig.isAudioEnabled())
                val map = hashMapOf<String, String>()
                map["event_result"] =
                    if (selfConfig.isAudioEnabled() == false) "false" else "true"
                FridayStatisticsModule.scheduleEvent("mob_inMeeting_microphone", map)
            }
        } else {
            view?.viewContext?.let { context ->
                ToastManager.show(
                    context,
                    context.getString(R.string.toast_unmute_self_disable),
                    ToastManager.ToastPosition.CENTER
                )
            }
        }
    }

    fun isMicPermissionDenied(): Boolean {
        // Looks for the bare name "RECORD_AUDIO" in pendingItems, not the full android.permission
        // string that toggleMicrophone checks.
        return appInfo.pendingItems.contains("RECORD_AUDIO")
    }

    fun canRecord(): Boolean {
        return PermissionUtil.hasPermission(permissionList, "recordOperationEnable")
    }

    fun isCameraPermissionDenied(): Boolean {
        return appInfo.pendingItems.contains("CAMERA")
    }

    fun setContactListVisible(visible: Boolean) {
        meetingViewConfig.setShowContactListView(visible)
    }

    /**
     * Maps a result code to a message: -2 gives request_fail, -1 gives network_fail, and other
     * codes give request_fail_with_code with the number filled in. Code 0 maps to an empty string,
     * so success callbacks can pass their code through without any toast appearing.
     */
    internal fun showErrorToast(result: Int) {
        view?.viewContext?.apply {
            val content = when (result) {
                -2 -> getString(R.string.request_fail)
                -1 -> getString(R.string.network_fail)
                0 -> ""
                else -> {
                    getString(R.string.request_fail_with_code, result)
                }
            }
            if (content.isNotEmpty()) {
                ToastManager.show(
                    this, content,
                    ToastManager.ToastPosition.CENTER
                )
            }
        }
    }

    internal fun isBoardOrPc(self: MeetingMember?): Boolean {
        // Because && binds tighter than ||, this is true for a board whose subtype is windows, or
        // for a pc of any subtype. Both comparisons ignore case. For example, board/android gives
        // false and PC/linux gives true; a null member gives false.
        return self != null && (self.platform.equals("board", true)
                && self.platformSubType.equals("windows", true)
                || self.platform.equals("pc", true))
    }

    /**
     * With isStartDirectly true, screen capture starts at once. Otherwise, while the whiteboard is
     * active, only the callback runs and capture is left to the caller. In any other state capture
     * starts directly. After detachView the listener is null, so nothing starts.
     */
    fun startDesktopPublish(isStartDirectly: Boolean = false, callback: (() -> Unit)? = null) {
        Logger.warn("BottomMenuPresenter","startDesktopPublish startDirectly $isStartDirectly meetingState ${meetingInfo.meetingState}")
        if (isStartDirectly) {
            videoPageListener?.startScreenCapture()
        } else {
            if (meetingInfo.meetingState == MeetingState.Whiteboard) {
                callback?.invoke()
            } else {
                videoPageListener?.startScreenCapture()
            }
        }
    }

    fun checkMarkPermission(action: (hasPermission: Boolean) -> Unit) {
        action.invoke(PermissionUtil.hasPermission(
            permissionList,
            "markEnable"
        ))
    }

    /**
     * Starting a share needs openShareEnable. While the whiteboard is active it also needs
     * closeWhiteBoardEnable, since starting a share there replaces the board. For example, a
     * whiteboard member with openShareEnable and closeShareEnable but no closeWhiteBoardEnable
     * gets (false, true). The close permission is never affected by the board state.
     */
    fun checkShareAndWhiteboard(action: (startPermission: Boolean, closePermission: Boolean) -> Unit) {
        val isWhiteBoardMeeting = meetingInfo.meetingState == MeetingState.Whiteboard
        var startPermission = PermissionUtil.hasPermission(
            permissionList,
            "openShareEnable"
        )
        if (isWhiteBoardMeeting && !PermissionUtil.hasPermission(
                permissionList,
                "closeWhiteBoardEnable"
            )
        ) {
            startPermission = false
        }
        action.invoke(startPermission, PermissionUtil.hasPermission(
            permissionList,
            "closeShareEnable"
        ))
    }

    fun doRecord() {
        Logger.verbose("BottomMenuPresenter", "doRecord recordingStatus: ${mCloudRecordInfo.recordStatus}")
        // IDLE starts a cloud recording and RECORDING stops it. Any other status does nothing. The
        // engine's result code goes straight to showErrorToast, so 0 stays silent.
        when (mCloudRecordInfo.recordStatus) {
            RecordingState.IDLE -> {
                mRecordService.startCloudRecord { result -> showErrorToast(result) }
            }
            RecordingState.RECORDING -> {
                mRecordService.stopCloudRecord { result -> showErrorToast(result) }
            }
            else -> {
            }
        }
    }

    fun addDeniedPermission(permission: String) {
        // Forwards the permission name to the meeting engine. Nothing is stored locally.
        mConferenceControl.updateDeniedPermissions(permission)
    }

    fun showPermissionDialog(type: PermissionDialogType) {
        permissionDialogInfo.showPermissionDialog(type, true, true)
    }

    /**
     * The observer classes are passed here as the action, so each acts as a (T) -> Unit function
     * on the stream's values.
     */
    fun <T> subscribe(observable: Observable<T>, action: (T) -> Unit) {
        subscriptions.bind(observable, action)
    }

    /**
     * bindObservers calls this first, so that rebinding replaces the old subscriptions rather than
     * adding to them.
     */
    fun unsubscribe() = subscriptions.init()

    companion object
}
