/*
 * Drives the meeting member list screen by reading meeting, session-member and waiting-room stores
 * and turning list taps into meeting, call and waiting-room requests. attachView stores the view,
 * pushes a snapshot of the current state (meeting info, screen share, tab role, sorted members,
 * online count), and then binds store observables. Each binding is observed on the Android main
 * thread and handled by a listener built with this presenter. Many host actions follow one guard
 * chain: read the self member's permission list, check one permission key, check the network, then
 * build an action object with this presenter and invoke it at once. Toast helpers rely on the
 * shared view field and do nothing once detachView has cleared it.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.Manifest
import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.call.service.CallApi
import com.evrebex.scorpion.teams.meeting.state.MeetingStateActions
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.BooleanFlag
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMemberStore
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.libs.call.model.CallMemberInfo
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.contacts.ContactsInfo
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.service.meeting.meetingmember.MemberStateListener
import com.evrebex.scorpion.teams.service.meeting.meetingmember.UnJoinMemberQuery
import com.evrebex.scorpion.teams.service.meeting.waitroom.WaitingRoomController
import com.evrebex.scorpion.teams.ui.base.MvpPresenter
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.gravity.ToastManager.ToastPosition
import com.evrebex.scorpion.teams.util.PermissionUtil
import com.synevel.logger.Logger
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList

/**
 *   控制成员列表
 *   主演是管理成员的操作
 */
class MemberListPresenter(
    private val mContext: Context,
    //控制会议
    val mConferenceControl: IMeetingEngine,
    val mMediaEngine: MediaApi,

    //会议状态Store
    val mMeetingInfo: MeetingStateStore,
    private val selfConfig: LocalMediaState,
    private val mMeetingViewConfig: MeetingViewState,
    private val appInfo: AppInfo,
    private val mNetInfo: NetworkState,
    private val desktopSubscribeInfo: ScreenShareStore,
    private val permissionDialogInfo: PermissionDialogState,
    val memberInfo: SessionMemberStore,
    private val netInfo: NetworkState,
    private val contactsInfo: ContactsInfo,
    val waitRoomInfo: WaitRoomInfo,
    private val appConfig: BooleanFlag,
    //状态通知类
    private val meetingStateService: MeetingStateActions,
    private val memberService: MemberStateListener,
    private val callService: CallApi,
    private val unJoinMemberService: UnJoinMemberQuery,
    private val mMeetingWaitingRoomService: WaitingRoomController
) : MvpPresenter<MemberListView>() {

    companion object

    /**
     * Set by attachView and cleared by detachView. showToast and showRequestFailToast read it to
     * get a Context, so while it is null their toasts are dropped.
     */
    var view: MemberListView? = null

    /**
     * Orders the members that have no last speak time in getSortedMembers, after getMemberRole has
     * stored their rank as the index.
     */
    private val nameComparator = MemberSortComparator

    /**
     * Orders the members that have a last speak time in getSortedMembers. The last member in that
     * order is marked sticky.
     */
    private val handUpComparator = ParticipantOrderComparator

    /**
     * Logs and returns the BooleanFlag's enabled value. No meeting or role state is consulted.
     */
    fun isWaitingRoomShown(): Boolean {
        Logger.warn("MemberListPresenter", "isShowWaitingRoomEnable isShowWaitingRoom ${appConfig.enabled}")
        return appConfig.enabled
    }
    /**
     * 添加至等候室
     * @param uid 成员ID
     */
    fun moveToWaitingRoom(uid: String) {
        Logger.warn("MemberListPresenter", "moveToWaitingRoom uid: $uid")
        mMeetingWaitingRoomService.moveToWaitingRoom(uid)
    }

    fun goToVideo(member: MeetingMember) {
        meetingStateService.goToVideo()
    }

    /**
     * Only the integer 1 under "locked" counts as locked. A missing key casts to null, which is
     * not 1, so the result is false.
     */
    fun isMeetingLocked(): Boolean {
        val option = mMeetingInfo.conferenceInfo.option
        return (option["locked"] as Int?) == 1
    }

    fun getHostPermissions(): ArrayList<String> {
        // The self member's permission list is the source for every PermissionUtil.hasPermission
        // check in this class. With no self member in the store, the list is empty.
        val selfMember = mMeetingInfo.members.firstOrNull { it.isSelf }
        return selfMember?.getPermissions() ?: ArrayList()
    }

    fun noMemberMatches(key: String): Boolean {
        // The match ignores case. An empty key is contained in every nickname, so the result is
        // false whenever at least one member exists.
        val matches = mMeetingInfo.members.filter { it.getNicknameValue().contains(key, true) }
        return matches.isEmpty()
    }

    fun searchWaitingRoomMembers(isRefresh: Boolean, searchKey: String) {
        mMeetingWaitingRoomService.getWaitingRoomMembers(isRefresh, searchKey)
    }

    fun admitWaitingMember(waitingMemberId: String) {
        mMeetingWaitingRoomService.permitMember(waitingMemberId)
    }

    fun isCameraPermissionDenied(): Boolean {
        // Reads the app-wide pending list for the literal "CAMERA". It does not query the Android
        // permission system.
        return appInfo.pendingItems.contains("CAMERA")
    }

    fun isSelfHost(): Boolean {
        val selfMember = mMeetingInfo.members.firstOrNull { it.isSelf }
        // True for any role type other than 3. A missing self member or a null role falls back to
        // type 0, so the result is true. For example, role type 1 gives true and role type 3 gives
        // false.
        return (selfMember?.getRole()?.type ?: 0) != 3
    }

    fun cancelCallRequest(member: SessionMember) {
        // This checks netInfo directly and toasts through mContext, so the message shows even when
        // no view is attached.
        if (!netInfo.isNetworkAvailable) {
            val tip = mContext.getString(R.string.network_fail)
            ToastManager.show(mContext, tip, ToastPosition.CENTER)
        } else {
            val selfMember = mMeetingInfo.members.firstOrNull { it.isSelf }
            Logger.warn(
                "MemberListPresenter",
                "onCancelRequest isSelfHost: ${isSelfHost()} " +
                        "userId: ${selfMember?.userId} member: $member"
            )
            // With no self member nothing is sent and no toast is shown.
            if (selfMember != null) {
                // The cancel is allowed when isSelfHost() is true or when the self member's userId
                // equals the member's inviter. A null member id is sent as an empty string.
                if (isSelfHost() || selfMember.userId == member.inviter) {
                    callService.cancelCallByIds(
                        selfMember.uid,
                        mMeetingInfo.conferenceInfo.sessionId,
                        arrayOf(member.id.orEmpty())
                    )
                } else {
                    val tip = mContext.getString(R.string.cancel_call_forbid)
                    ToastManager.show(mContext, tip, ToastPosition.CENTER)
                }
            }
        }
    }

    fun transferHost(uid: String) {
        Logger.warn("MemberListPresenter", "transferHost uid: $uid ")
        // The permission check runs before the network check, so a member without
        // transferRoleEnable sees the permission toast even while offline.
        if (!PermissionUtil.hasPermission(getHostPermissions(), "transferRoleEnable")) {
            showToast(R.string.toast_host_forbid)
        } else {
            runIfNetworkAvailable {
                TransferHostAction(this, uid)()
            }
        }
    }

    fun openOtherVideo(uid: String, isOpen: Boolean) {
        Logger.warn("MemberListPresenter", "openOtherVideo uid: $uid isOpen: $isOpen")
        // The permission key depends on direction: turning video on needs turnOnVideoOtherEnable
        // and turning it off needs turnOffVideoOtherEnable. Both refusals show the same toast.
        if (isOpen && !PermissionUtil.hasPermission(
                getHostPermissions(),
                "turnOnVideoOtherEnable"
            )
        ) {
            showToast(R.string.toast_ban_oepn_video_self)
        } else if (!isOpen && !PermissionUtil.hasPermission(
                getHostPermissions(),
                "turnOffVideoOtherEnable"
            )
        ) {
            showToast(R.string.toast_ban_oepn_video_self)
        } else {
            runIfNetworkAvailable {
                OpenVideoTask(this, uid, isOpen)()
            }
        }
    }

    fun setHost(uid: String, isHost: Boolean) {
        Logger.warn("MemberListPresenter", "operationHost uid: $uid isHost: $isHost")
        // Both isHost directions need the single key setMasterEnable. The flag is passed on to
        // ApplyMasterTask unchanged.
        if (!PermissionUtil.hasPermission(getHostPermissions(), "setMasterEnable")) {
            showToast(R.string.toast_host_forbid)
        } else {
            runIfNetworkAvailable {
                ApplyMasterTask(this, uid, isHost)()
            }
        }
    }

    fun toggleLocalAudio(rxPermissions: RxPermissions?, requestPermission: () -> Unit) {
        Logger.warn("MemberListPresenter", "toggleLocalAudio localAudioEnable: ${selfConfig.isAudioEnabled()}")
        // Muting needs muteLocalAudioEnable and unmuting needs unmuteLocalAudioEnable. Only the
        // unmute path also checks the Android RECORD_AUDIO grant.
        if (selfConfig.isAudioEnabled()) {
            if (PermissionUtil.hasPermission(getHostPermissions(), "muteLocalAudioEnable")) {
                selfConfig.setAudioEnabled(!selfConfig.isAudioEnabled())
                // The event records the state after the toggle, so muting logs "false".
                FridayStatisticsModule.scheduleEvent("mob_inMeeting_userList_me_mic", hashMapOf("event_result" to selfConfig.isAudioEnabled().toString()));
            } else {
                showToast(R.string.toast_unmute_self_disable)
            }
        } else {
            if (PermissionUtil.hasPermission(
                    getHostPermissions(),
                    "unmuteLocalAudioEnable"
                )
            ) {
                // A null RxPermissions counts as not granted. The caller's requestPermission
                // callback then runs and audio stays off.
                val isMicGranted = rxPermissions?.isGranted(Manifest.permission.RECORD_AUDIO) ?: false
                Logger.verbose("MemberListPresenter", "isMicGranted:  $isMicGranted")
                if (isMicGranted) {
                    selfConfig.setAudioEnabled(!selfConfig.isAudioEnabled())
                    FridayStatisticsModule.scheduleEvent("mob_inMeeting_userList_me_mic", hashMapOf("event_result" to selfConfig.isAudioEnabled().toString()));
                } else {
                    requestPermission()
                }
            } else {
                showToast(R.string.toast_unmute_self_disable)
            }
        }
    }

    fun isMicPermissionDenied(): Boolean {
        // Like isCameraPermissionDenied, this looks up the literal "RECORD_AUDIO" in the app-wide
        // pending list.
        return appInfo.pendingItems.contains("RECORD_AUDIO")
    }

    fun requestCall(callMembers: ArrayList<SessionMember>) {
        // The statistics event is scheduled before any check, so it is recorded even when the call
        // is refused.
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_userlist_call");
        Logger.warn(
            "MemberListPresenter",
            "onRequestCall callMembers: $callMembers isNetworkAvailable: ${netInfo.isNetworkAvailable}"
        )
        if (!netInfo.isNetworkAvailable) {
            val tip = mContext.getString(R.string.network_fail)
            ToastManager.show(mContext, tip, ToastPosition.CENTER)
        } else if (isMeetingLocked() && !isSelfHost()) {
            val tip = mContext.getString(R.string.tip_call_meeting_locked)
            ToastManager.show(mContext, tip, ToastPosition.CENTER)
        } else {
            // Members with a null or empty id are dropped before the call. A null avatar is sent
            // as an empty string, so an empty input list reaches addCalls as an empty list.
            val members = callMembers.filter { it.id.orEmpty().isNotEmpty() }
            val callList = members.map { CallMemberInfo(it.id.orEmpty(), it.nickname, it.avatar ?: "") }
            callService.addCalls(callList, mMeetingInfo.conferenceInfo.meetingNumber)
        }
    }

    fun requestSpeaking(requestSpeek: Boolean) {
        Logger.warn("MemberListPresenter", "requestSpeaking handUp: $requestSpeek")
        // Raising or lowering a hand needs no permission key, only network.
        runIfNetworkAvailable {
            ConditionalPresenterAction(this, requestSpeek)()
        }
    }

    /**
     * Both checks compare the session member store's unJoinLoadType with a single LoadState value.
     */
    fun isMemberFilterError(): Boolean  = memberInfo.unJoinLoadType == LoadState.ERROR

    fun isMemberFilterAll(): Boolean  = memberInfo.unJoinLoadType == LoadState.ALL

    /**
     * Uses mNetInfo, whereas cancelCallRequest and requestCall read netInfo. The block runs
     * synchronously on the caller's thread.
     */
    private fun runIfNetworkAvailable(block: () -> Unit) {
        if (!mNetInfo.isNetworkAvailable) {
            showToast(R.string.network_fail)
        } else {
            block()
        }
    }

    /**
     * Returns silently when there is no view or the view has no context. With no arguments it
     * shows request_fail centred.
     */
    fun showToast(resId: Int = R.string.request_fail, position: ToastPosition = ToastPosition.CENTER) {
        val context = view?.getContext3() ?: return
        ToastManager.show(context, context.getString(resId), position)
    }

    fun resetMemberState() {
        // Clears the member selection and sets the contacts store's fetching flag to true.
        memberInfo.clearSelectMember()
        contactsInfo.setContactsFetching(true)
    }

    /**
     * Rank stored as the member's index: self 5, asking to speak 4, any role type other than 3
     * gives 3, then 2 for the uid equal to getMainVenueUid() and 1 for everyone else. The checks run
     * in this order, so a self member who also asks to speak still gets 5.
     */
    private fun getMemberRole(member: MeetingMember): Int {
        Logger.verbose("MemberListPresenter", "getProperty member $member")
        return if (member.isSelf) {
            5
        } else if (member.isRequestSpeaking()) {
            4
        } else if (member.getRole().type != 3) {
            3
        } else {
            if (member.uid == getMainVenueUid()) 2 else 1
        }
    }

    fun admitAllWaitingMembers() {
        mMeetingWaitingRoomService.permitAllMembers()
    }

    /**
     * True only when the waiting room's load state is exactly LoadState.ERROR.
     */
    fun isWaitRoomError() : Boolean = waitRoomInfo.getWaitLoadState() == LoadState.ERROR

    fun isUnmuteSelfRestricted(): Boolean {
        val option = mMeetingInfo.conferenceInfo.option
        // Restricted only when "unmuteSelfEnabled" is the integer 0. A missing key gives null and
        // counts as not restricted.
        return (option["unmuteSelfEnabled"] as Int?) == 0
    }

    fun getMainVenueUid(): String {
        return mMeetingInfo.mainVenueUid
    }

    fun getSortedMembers(): ArrayList<MeetingMember> {
        // While a hand is raised in the store, only audio-enabled members are listed. Otherwise
        // every member is listed.
        val memberList = if (mMeetingInfo.isHandRaised) {
            mMeetingInfo.members.filter { it.isAudioEnabled() }
        } else {
            mMeetingInfo.members
        }
        val audioEnabledMembers = arrayListOf<MeetingMember>()
        val audioDisabledMembers = arrayListOf<MeetingMember>()
        for (member in memberList) {
            // Despite the list names, the split is by hasLastSpeakTime, not by audio state.
            // Members with a last speak time come first in the result.
            if (member.hasLastSpeakTime()) {
                audioEnabledMembers.add(member)
            } else {
                audioDisabledMembers.add(member)
            }
        }
        val sortedAudioEnabledMembers = audioEnabledMembers.sortedWith(handUpComparator)
        // Every sticky flag in this group is cleared before the last one is set, so at most one
        // member ends up with lastSticky true. For example, A and B sorted to A, B give B the
        // flag, and an empty group sets nothing.
        for (member in sortedAudioEnabledMembers) {
            member.setLastSticky(false)
        }
        sortedAudioEnabledMembers.lastOrNull()?.setLastSticky(true)
        // The rank from getMemberRole is written into the index and the sticky flag is cleared
        // before sorting. This applies to every member of this group on each call.
        val sortedAudioDisabledMembers = audioDisabledMembers.map {
            it.setIndex(getMemberRole(it))
            it.setLastSticky(false)
            it
        }.sortedWith(nameComparator)
        // The result is a new ArrayList: speakers in comparator order, then the others. For
        // example, A and B with speak times and C without give A, B, C.
        val result = ArrayList(sortedAudioEnabledMembers)
        result.addAll(sortedAudioDisabledMembers)
        return result
    }

    fun updateDeniedPermissions(permission: String) {
        // Hands the denied permission name to the meeting engine.
        mConferenceControl.updateDeniedPermissions(permission)
    }

    fun hideMemberList() {
        Logger.warn("MemberListPresenter", "hide hideMeetingMemberList ")
        // Hides the panel only through the view-state store. The view reference is left alone.
        mMeetingViewConfig.setShowMemberListView(false)
    }

    fun openOtherAudio(uid: String, isOpen: Boolean) {
        Logger.warn("MemberListPresenter", "openOtherAudio uid: $uid isOpen: $isOpen")
        // Unmuting someone needs unmuteOtherEnable and muting needs muteOtherEnable. Both are then
        // sent through InviteMemberAction with the direction flag.
        if (isOpen && !PermissionUtil.hasPermission(
                getHostPermissions(),
                "unmuteOtherEnable"
            )
        ) {
            showToast(R.string.toast_host_forbid)
        } else if (!isOpen && !PermissionUtil.hasPermission(
                getHostPermissions(),
                "muteOtherEnable"
            )
        ) {
            showToast(R.string.toast_host_forbid)
        } else {
            runIfNetworkAvailable {
                InviteMemberAction(this, uid, isOpen)()
            }
        }
    }

    fun toggleLocalVideo(rxPermissions: RxPermissions?, requestPermission: () -> Unit) {
        Logger.warn("MemberListPresenter", "toggleLocalVideo localVideoEnable: ${selfConfig.isVideoOn()}")
        // Mirrors toggleLocalAudio: turning video off needs turnOffVideoSelfEnable, and turning it
        // on needs turnOnVideoSelfEnable plus the CAMERA grant. No statistics event is sent here.
        if (selfConfig.isVideoOn()) {
            if (PermissionUtil.hasPermission(getHostPermissions(), "turnOffVideoSelfEnable")) {
                selfConfig.setVideoEnabled(!selfConfig.isVideoOn())
            } else {
                showToast(R.string.toast_ban_oepn_video_self)
            }
        } else {
            if (PermissionUtil.hasPermission(getHostPermissions(), "turnOnVideoSelfEnable")) {
                // A null RxPermissions counts as not granted, so requestPermission runs instead of
                // enabling video.
                val isCameraGranted = rxPermissions?.isGranted(Manifest.permission.CAMERA) ?: false
                Logger.verbose("MemberListPresenter", "isCameraGranted:  $isCameraGranted")
                if (isCameraGranted) {
                    selfConfig.setVideoEnabled(!selfConfig.isVideoOn())
                } else {
                    requestPermission()
                }
            } else {
                showToast(R.string.toast_ban_oepn_video_self)
            }
        }
    }

    fun openAllMic(muteAll: Boolean, openMic: Boolean) {
        Logger.warn("MemberListPresenter", "openAllMic open: $muteAll allowOpenMic: $openMic")
        if (!PermissionUtil.hasPermission(getHostPermissions(), "muteAllEnable")) {
            showToast(R.string.toast_host_forbid)
        } else {
            runIfNetworkAvailable {
                // openMic only counts when muteAll is false. muteAll = true with openMic = true
                // sends (true, false), while muteAll = false with openMic = true sends (false,
                // true).
                UnmuteSelfAction(this, muteAll, if (muteAll) false else openMic)()
            }
        }
    }

    fun showContactList() {
        // Only flips the view-state flag that shows the contact list.
        mMeetingViewConfig.setShowContactListView(true)
    }

    fun changeNickName(uid: String, name: String) {
        Logger.warn("MemberListPresenter", "changeNickName uid: $uid name: $name")
        // Renaming has no permission check here, only the network guard.
        runIfNetworkAvailable {
            ChangeNameAction(this, uid, name)()
        }
    }

    fun setStickyOnTop(member: MeetingMember, sticky: Boolean) {
        // Pinning needs stickyEndpointOnTop but skips the network check. The request goes straight
        // to the member service.
        val canSticky = PermissionUtil.hasPermission(getHostPermissions(), "stickyEndpointOnTop")
        if (!canSticky) {
            showToast(R.string.toast_host_forbid)
            return
        } else {
            memberService.setMemberSticky(member.uid, sticky)
        }
    }

    fun applyHost(pwd: String) {
        Logger.warn("MemberListPresenter", "applyHost")
        runIfNetworkAvailable {
            // The password is passed through untouched, and only network availability is checked
            // first.
            ApplyHostAction(this, pwd)()
        }
    }

    fun openOtherSpeaker(uid: String, isOpen: Boolean) {
        Logger.warn("MemberListPresenter", "openOtherSpeaker uid: $uid isOpen: $isOpen")
        // Speaker control uses its own pair of keys, unmuteOtherSpeakerEnable and
        // muteOtherSpeakerEnable. Note that MemberControlTask takes the flag before the uid.
        if (isOpen && !PermissionUtil.hasPermission(getHostPermissions(), "unmuteOtherSpeakerEnable")) {
            showToast(R.string.toast_host_forbid)
        } else if (!isOpen && !PermissionUtil.hasPermission(getHostPermissions(), "muteOtherSpeakerEnable")) {
            showToast(R.string.toast_host_forbid)
        } else {
            runIfNetworkAvailable {
                MemberControlTask(this, isOpen, uid)()
            }
        }
    }

    fun removeAllWaitingMembers(forbidRejoin: Boolean) {
        // The controller receives the negated flag, so forbidRejoin = true passes false.
        mMeetingWaitingRoomService.removeAllMembers(!forbidRejoin)
    }

    fun showPermissionDialog(type: PermissionDialogType) {
        // Both booleans passed to the dialog state are fixed to true.
        permissionDialogInfo.showPermissionDialog(type, true, true)
    }

    fun removeWaitingMember(memberId: String, forbidRejoin: Boolean) {
        // The controller receives the negated flag, so forbidRejoin = true passes false.
        mMeetingWaitingRoomService.removeMember(memberId, !forbidRejoin)
    }

    fun setMainVenue(uid: String, enable: Boolean) {
        Logger.warn("MemberListPresenter", "setMainVenue uid: $uid: isMainVenue: $enable")
        // Both enabling and disabling the main venue need mainVenueOperateEnable.
        if (!PermissionUtil.hasPermission(getHostPermissions(), "mainVenueOperateEnable")) {
            showToast(R.string.toast_host_forbid)
        } else {
            runIfNetworkAvailable {
                SetMemberAudioAction(this, uid, enable)()
            }
        }
    }

    fun requestSpeakOperation(uid: String, speaking: Boolean) {
        Logger.warn("MemberListPresenter", "requestSpeakOperation uid: $uid isAllow: $speaking")
        // Allowing and refusing a speak request both need responseSpeakEnable. SetSpeakerAction
        // takes the flag before the uid.
        if (!PermissionUtil.hasPermission(getHostPermissions(), "responseSpeakEnable")) {
            showToast(R.string.toast_host_forbid)
        } else {
            runIfNetworkAvailable {
                SetSpeakerAction(this, speaking, uid)()
            }
        }
    }

    fun searchUnJoinMembers(isRetry: Boolean, keyword: String) {
        // Delegates paging and keyword search of members who have not joined. Results come back
        // through the session member store observables bound in attachView.
        unJoinMemberService.getUnJoinMembers(isRetry, keyword)
    }

    fun showRequestFailToast(errorCode: Int = -1, position: ToastPosition = ToastPosition.CENTER) {
        view?.let {
            it.getContext3()?.let { ctx ->
                val message = if (errorCode == -1) {
                    ctx.getString(R.string.request_fail)
                } else {
                    ctx.getString(R.string.request_fail_with_code, errorCode)
                }
                ToastManager.show(ctx, message, position)
            }
        }
    }

    /**
     ** 移除用户操作
     */
    fun kickMember(uid: String, isAdd: Boolean) {
        Logger.warn("MemberListPresenter", "kickMember uid: $uid: canRejoin: $isAdd")
        // The isAdd flag, which is logged as canRejoin, goes unchanged to MuteMemberAction after
        // the kickOutOtherEnable and network checks.
        if (!PermissionUtil.hasPermission(getHostPermissions(), "kickOutOtherEnable")) {
            showToast(R.string.toast_host_forbid)
        } else {
            runIfNetworkAvailable {
                MuteMemberAction(this, uid, isAdd)()
            }
        }
    }

    override fun attachView(view: MemberListView) {
        this.view = view
        // initBinder runs before any bind call below, and the snapshot pushes come before the
        // subscriptions. The view therefore starts from current state and later emissions only
        // update it.
        initBinder()
        this.view?.updateMeetingInfo(mMeetingInfo)
        this.view?.updateDesktopSubscribe(desktopSubscribeInfo)
        this.view?.setTabType(mMeetingViewConfig.role)
        // The list is sorted once here. Later changes reach the view through the bound listeners.
        this.view?.setMemberList(getSortedMembers())
        this.view?.setOnlineCount(mMeetingInfo.members.size)
        // Only sets the flag to true on the first attach. Nothing is fetched here, and later
        // attaches leave it as is.
        if (!memberInfo.isUnJoinDataFetched) {
            memberInfo.isUnJoinDataFetched = true
        }
        bind(mMeetingInfo.memberJoinedObservable.observeOn(AndroidSchedulers.mainThread()), MemberJoinListener(this))
        bind(mMeetingInfo.memberLeftObservable.observeOn(AndroidSchedulers.mainThread()), MemberLeaveListener(this))
        bind(memberInfo.unJoinTotalObservable.observeOn(AndroidSchedulers.mainThread()), UnJoinTotalHandler(this))
        bind(memberInfo.unJoinMemberAdded.observeOn(AndroidSchedulers.mainThread()), JoinMemberHandler(this))
        bind(memberInfo.unJoinMemberUpdated.observeOn(AndroidSchedulers.mainThread()), UpdateMemberHandler(this))
        bind(memberInfo.unJoinMemberRemoved.observeOn(AndroidSchedulers.mainThread()), LeaveMemberHandler(this))
        bind(mMeetingInfo.mainVenueUidObservable.observeOn(AndroidSchedulers.mainThread()), MainVenueUidHandler(this))
        // The self member is captured once. If it is absent at attach time, the role and
        // request-speaking listeners are never bound, and the listeners below receive null.
        val selfMember = mMeetingInfo.members.firstOrNull { it.isSelf }
        selfMember?.let {
            bind(it.observeRole().observeOn(AndroidSchedulers.mainThread()), SelfRoleListener(this, view))
            bind(it.observeRequestSpeaking().observeOn(AndroidSchedulers.mainThread()), RequestSpeakingListener(this, view))
        }
        bind(mMeetingInfo.membersChangedObservable.observeOn(AndroidSchedulers.mainThread()), StickyUsersHandler(this))
        // the first emission is the current value, already shown above
        bind(mMeetingInfo.handRaisedObservable.skip(1).observeOn(AndroidSchedulers.mainThread()), AudioFilterListener(this))
        // Each bound stream is observed on the main thread, so its listener may touch the view
        // directly.
        bind(mMeetingInfo.removeRequestObservable.observeOn(AndroidSchedulers.mainThread()), MemberAudioEnableListener(this))
        bind(memberInfo.sessionMembersObservable.observeOn(AndroidSchedulers.mainThread()), UnJoinMembersListener(this, selfMember))
        bind(memberInfo.unJoinLoadTypeObservable.observeOn(AndroidSchedulers.mainThread()), UnJoinLoadTypeListener(this))
        bind(mMeetingInfo.waitingRoomEnabled.observeOn(AndroidSchedulers.mainThread()), WaitRoomEnableListener(this, selfMember))
        bind(waitRoomInfo.getWaitingMembersChanges().observeOn(AndroidSchedulers.mainThread()), WaitingRoomMembersListener(this, selfMember))
        bind(waitRoomInfo.getWaitLoadStateChanges().observeOn(AndroidSchedulers.mainThread()), WaitTypeListener(this))
        bind(waitRoomInfo.getWaitRoomTotalChanges().observeOn(AndroidSchedulers.mainThread()), WaitRoomTotalListener(this))
    }

    override fun detachView(view: MemberListView) {
        // Subscriptions are disposed before the view is cleared, so no listener can run against a
        // view that has already been detached.
        disposeBinder()
        this.view = null
    }
}
