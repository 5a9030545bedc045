/*
 * Connects waiting-room commands and meeting-engine callbacks to the shared WaitRoomInfo and
 * MeetingStateStore. Each WaitingRoomController command is logged, wrapped in an action object
 * that holds this service, and handed to submitBlocking. Member joins, leaves, page requests and
 * clearMembers go through submitOnWorkerThread instead, and those actions read and write
 * waitingMembers, nextPageJoinTime and hasMore directly. startServices registers this service as
 * the engine's waiting-room listener and clears WaitRoomInfo, and onStop unregisters it and resets
 * WaitRoomInfo. The switch, join-failure and self-data callbacks update state inline rather than
 * through a queue.
 */
package com.evrebex.scorpion.teams.service.meeting.waitroom

import android.annotation.SuppressLint
import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomJoinSessionFailInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomLeaveInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSelfData
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.waitroom.WaitingRoomEngine
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.synevel.logger.Logger
import java.util.concurrent.ScheduledExecutorService

class MeetingWaitingRoomService(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    singleThread: ScheduledExecutorService,
    internal val mContext: Context,
    internal val mWaitingRoomEngine: WaitingRoomEngine,
    internal val waitRoomInfo: WaitRoomInfo,
    internal val mMeetingInfo: MeetingStateStore,
    internal val netInfo: NetworkState,
    internal val meetingViewConfig: MeetingViewState,
    private val mMeetingEngine: IMeetingEngine
): ObservableService(serviceThread, workerThread, singleThread), WaitingRoomController, IMeetingEngine.WaitingRoomListener{

    /**
     * Local cache of members who joined while the shared list was empty and not fully loaded.
     * MemberJoinAction checks it for duplicates, and each successful page response and
     * clearMembers empty it.
     */
    internal val waitingMembers = arrayListOf<WaitingRoomMember>()
    /**
     * Join time the next page request starts from, where 0 means the first page. A refresh resets
     * it to 0, and each response sets it from nextPageFirstJoinTime, or to 0 when that is absent.
     */
    internal var nextPageJoinTime = 0L
    /**
     * Whether the last page response reported more pages. A refresh sets it back to true, and
     * while it is false a load-more only sets COMPLETE and sends no request.
     */
    internal var hasMore = true

    /*
     * Permit All Members
     */
    override fun permitAllMembers() {
        Logger.warn(TAG, "permitAllMember")
        submitBlocking(PermitAllMembersAction(this))
    }

    override fun startServices() {
        mMeetingEngine.addWaitingRoomListener(this)
        waitRoomInfo.clearAll()
    }

    /*
     * Remove Member
     */
    override fun removeMember(waitingMemberId: String, canRejoin: Boolean) {
        Logger.warn(TAG, "remove member id: $waitingMemberId, canRejoin: $canRejoin")
        submitBlocking(RemoveWaitingMemberAction(this, waitingMemberId, canRejoin))
    }

    /*
     * Remove All Members
     */
    override fun removeAllMembers(canRejoin: Boolean) {
        Logger.warn(TAG, "removeAllMember canRejoin: $canRejoin")
        submitBlocking(RemoveAllMembersAction(this, canRejoin))
    }

    override fun onStop(reason: Int) {
        mMeetingEngine.removeWaitingRoomListener(this)
        waitRoomInfo.reset()
    }

    /*
     * Set Waiting Room Enable
     */
    override fun setWaitingRoomEnable(enable: Boolean) {
        Logger.warn(TAG, "setWaitingRoomEnable: $enable meetingUid ${mMeetingInfo.conferenceInfo.meetingUid} sessionId ${mMeetingInfo.conferenceInfo.sessionId}")
        submitBlocking(SetWaitingRoomEnableAction(this, enable))
    }

    /**
     * Clears the local cache and the shared list and sets the total to 0, so the cache and the
     * total stay in step. It runs on the worker thread, after the joins, leaves and pages queued
     * there before it.
     */
    override fun clearMembers() {
        submitOnWorkerThread {
            waitingMembers.clear()
            waitRoomInfo.getWaitingMembers().clear()
            waitRoomInfo.setWaitRoomTotal(0)
        }
    }

    /**
     * 成员加入等候室
     * @param member WaitingRoomMember
     */
    override fun onMemberEntered(member: WaitingRoomMember) {
        Logger.warn(TAG, "onWaitingRoomMemberJoin uid: ${member.uid}, waitingMemberId: ${member.id} name ${member.nickname}, isWaitingRoomEnable: ${mMeetingInfo.isWaitingRoomEnabled}, isNoLongerRemind: ${waitRoomInfo.noMoreJoinReminders}")
        // The join is queued like leaves, page loads and clearMembers, so the duplicate check and
        // the count update run in the same order as those steps.
        submitOnWorkerThread(MemberJoinAction(this, member))
    }

    /*
     * Move to Waiting Room
     */
    override fun moveToWaitingRoom(uid: String) {
        Logger.warn(TAG, "moveToWaitingRoom uid: $uid")
        submitBlocking(MoveToWaitingRoomAction(this, uid))
    }

    /*
    * Permit Member
    */
    override fun permitMember(waitingMemberId: String) {
        Logger.warn(TAG, "permit member id: $waitingMemberId")
        submitBlocking(PermitWaitingMemberAction(this, waitingMemberId))
    }

    /**
     * Waiting Room Members
     */
    @SuppressLint("CheckResult")
    override fun getWaitingRoomMembers(isRefresh: Boolean, searchKey: String) {
        Logger.warn(TAG, "getWaitingRoomMembers isRefresh: $isRefresh network: ${netInfo.isNetworkAvailable} searchKey $searchKey")
        submitOnWorkerThread(WaitingMembersRequest(this, isRefresh))
    }

    /**
     * Waiting Room Enable switch
     * @param isEnable
     */
    override fun onAdmitStatusChanged(isEnable: Boolean, uid: String?) {
        Logger.warn(TAG, "onWaitingRoomSwitch isEnable: $isEnable, uid: $uid, isNoLongerRemind: ${waitRoomInfo.noMoreCloseReminders}")
        // Self is looked up before the flag is stored. The flag is stored even when role type 3
        // returns early, and a missing self member does not block the prompt. Example: the room is
        // switched off with a total of 2, reminders on and the list hidden. Role type 2 sets
        // loading true, while role type 3 returns with the flag already false.
        val self = mMeetingInfo.members.find { it.isSelf }
        mMeetingInfo.setWaitingRoomEnabled(isEnable)
        // A prompt is raised only when the room is switched off with members still waiting, the
        // close reminders not turned off and the member list closed. Role type 3 never gets it.
        if (!isEnable){
            if (waitRoomInfo.getWaitRoomTotal() > 0 && !waitRoomInfo.noMoreCloseReminders && !meetingViewConfig.isShowMemberListView) {
                // 本端角色类型为3时不提示
                if (self?.getRole()?.type == 3) {
                    return
                }
                waitRoomInfo.setLoading(true)
            }
        }
    }

    /**
     * 成员离开等候室
     * @param info WaitingRoomLeaveInfo
     */
    override fun onLeft(info: WaitingRoomLeaveInfo) {
        Logger.warn(TAG, "onWaitingRoomMemberLeave waitingMemberId：${info.waitingRoomMemberId}, reason: ${info.reason}")
        submitOnWorkerThread(MemberLeaveAction(this, info))
    }


    override fun onJoinFailed(info: WaitingRoomJoinSessionFailInfo) {
        Logger.warn(TAG, "onWaitingRoomJoinSessionFail reason: ${info.reason}")
        // Only reason 0 shows the session-limit toast, and every other reason is only logged.
        if (info.reason == 0) {
            ToastManager.show(mContext, mContext.getString(R.string.tip_join_session_num_limit_fail), ToastManager.ToastPosition.CENTER)
        }
    }

    /**
     * 用户自身状态变化通知
     * @param info WaitingRoomMemberSelfData
     */
    override fun onSelfDataUpdated(info: WaitingRoomSelfData) {
        Logger.warn(TAG, "onMoveToWaitingRoom waitingRoomId: ${info.id}")
        // All fields are stored and in-wait-room is set to true before leaveMeeting is called, so
        // they are already set when LeaveMeetingAction starts the launch activity.
        waitRoomInfo.meetingId = info.waitingRoom.id
        waitRoomInfo.meetingCode = info.id
        waitRoomInfo.hostId = info.waitingRoom.code
        waitRoomInfo.setMeetingTopic(info.waitingRoom.topic)
        waitRoomInfo.setTitle(info.waitingRoom.style.title)
        waitRoomInfo.setIconUrl(info.waitingRoom.style.icon)
        waitRoomInfo.setDescription(info.waitingRoom.style.description)
        waitRoomInfo.setInWaitRoom(true)
        // LeaveMeetingAction is the callback, so the app's launch activity opens once leaving the
        // meeting answers.
        mMeetingEngine.leaveMeeting(LeaveMeetingAction(this))
    }

    companion object {
        /**
         * LeaveMeetingAction logs with this tag. The other action classes each declare the same
         * string in their own companion.
         */
        internal const val TAG = "MeetingWaitingRoomService"
    }

}
