/*
 * Connects the MaxRoom conference SDK to the app's IMeetingEngine interface. SDK observer
 * callbacks update a small local cache of meeting state: the member list, the in-meeting flag, the
 * share source, the view setting, the cloud record status and one cached permission update. Each
 * callback then posts a receiver lambda for one listener interface through submitRunnable.
 * Outgoing requests such as join, leave, recording and role changes are wrapped in task objects
 * and passed to submitCallable or submitRunnable from TaskExecutor. Join, create and cancel reset
 * the cached record status, and onEndUp clears the member state.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import android.content.Context
import android.text.TextUtils
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.dagger.meeting.data.UnJoinMemberInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomJoinSessionFailInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomLeaveInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSelfData
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSwitch
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.libs.executor.TaskExecutor
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.BannerListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.BenefitInfoReason
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.BenefitListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ConferenceInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.FetchListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.InitMeetingState
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.MaxMEUser
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.MeetingListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ConnectionListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ParamListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RecordListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.RoleUpdateInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.SessionMemberListener
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.VCSBenefitInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.VcsResult
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ViewSetting
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ShareSource
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.WaitingRoomListener
import com.evrebex.scorpion.teams.util.RoleMapper
import com.evrebex.scorpion.teams.module.banner.model.BannerResult
import com.google.gson.Gson
import com.synevel.logger.Logger
import com.synevel.remoteboard.RemoteBoardManager2
import com.fenranor.maxme.MaxNetDetection
import com.fenranor.maxme.MaxRoom
import com.fenranor.maxme.model.MaxBenefitInfo
import com.fenranor.maxme.model.MaxBenefitMsgType
import com.fenranor.maxme.model.MaxConnectionState
import com.fenranor.maxme.model.MaxLeaveReason
import com.fenranor.maxme.model.MaxMediaPattern
import com.fenranor.maxme.model.MaxMediaType
import com.fenranor.maxme.model.MaxMember
import com.fenranor.maxme.model.MaxPerformanceType
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxRoomInfo
import com.fenranor.maxme.model.MaxViewSetting
import com.fenranor.maxme.model.RoleDetail
import com.fenranor.maxme.observer.MaxBenefitObserver
import com.fenranor.maxme.observer.MaxCloudRecordObserver
import com.fenranor.maxme.observer.MaxLocalRecordObserver
import com.fenranor.maxme.observer.MaxNetDetectionObserver
import com.fenranor.maxme.observer.MaxRoleObserver
import com.fenranor.maxme.observer.MaxRoomObserver
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledExecutorService

/**
 * Both executors go straight to TaskExecutor. Every notification and request below is posted
 * through that class's submitRunnable and submitCallable.
 */
class MeetingEngineImpl(
    private val context: Context,
    executorService: ScheduledExecutorService,
    workerExecutorService: ScheduledExecutorService
) : TaskExecutor(executorService, workerExecutorService), IMeetingEngine,
    MaxRoomObserver, MaxRoleObserver, MaxCloudRecordObserver, MaxLocalRecordObserver, MaxBenefitObserver,
    MaxNetDetectionObserver {

    companion object {
        private const val TAG = "MeetingEngine"
    }

    /**
     * Built on first access through the given lazy initializer. Any first read, including one
     * through roomInfo, creates the room engine.
     */
    internal val roomEngine: MaxRoom by lazy(RoomProvider)
    internal val netDetectionEngine: MaxNetDetection by lazy(NetDetectionProvider)

    /**
     * There is one list per listener interface, maintained by the add/remove pairs below. Each add
     * checks contains first, so a listener registered twice is stored once. CopyOnWriteArrayList
     * allows the list to change while a notification is iterating it.
     */
    internal val mMeetingControlListeners = CopyOnWriteArrayList<MeetingListener>()
    internal val mBenefitListeners = CopyOnWriteArrayList<BenefitListener>()
    internal val mRoleListeners = CopyOnWriteArrayList<RoleListener>()
    internal val mRecordListeners = CopyOnWriteArrayList<RecordListener>()
    internal val mNetDetectionListeners = CopyOnWriteArrayList<ConnectionListener>()
    internal val mUnHandlerMsgListeners = CopyOnWriteArrayList<ParamListener>()
    internal val mFetchListeners = CopyOnWriteArrayList<FetchListener>()
    internal val mBannerListeners = CopyOnWriteArrayList<BannerListener>()
    internal val mSessionMemberListeners = CopyOnWriteArrayList<SessionMemberListener>()
    internal val mWaitingRoomListeners = CopyOnWriteArrayList<WaitingRoomListener>()

    /**
     * Holds ListenerRegistry objects keyed by event name and is guarded by synchronizing on the
     * map itself. onPermissions stores under the fixed key "onPermissionUpdate" and overwrites the
     * previous entry, so at most one permission registry is kept. removeMeetingListener empties
     * the map.
     */
    internal val roleExecutorCacheMap = hashMapOf<String, ListenerRegistry>()

    /**
     * Replaced wholesale by onMembers and edited in place by onUserJoin, onUserLeave and the two
     * hand-raise callbacks.
     */
    internal val mMembers = CopyOnWriteArrayList<MaxMEUser>()
    /**
     * Returns the live list itself while mInMeeting is true, and null otherwise.
     */
    override val members: CopyOnWriteArrayList<MaxMEUser>? get() {
        return if (mInMeeting) mMembers else null
    }

    /**
     * Read from roomEngine on every access; nothing is cached here.
     */
    override val roomInfo get() = roomEngine.getRoomInfo()

    /**
     * Set to false by onEndUp. While it is false, members returns null.
     */
    internal var mInMeeting = false

    /**
     * Set only by onMediaPattern. Until then notifyInitMeetingState posts nothing.
     */
    internal var mInitMeetingState: InitMeetingState? = null

    /**
     * While this is null, requestMeetingViewSetting posts nothing. onEndUp replaces it with a
     * default ViewSetting.
     */
    internal var mInitViewSetting: ViewSetting? = null

    // -1 until a cloud record status has been reported
    internal var mCloudRecordStatus = -1

    /**
     * Kept only in memory through setMobile and getMobile.
     */
    private var mMobile: String = ""

    /**
     * Returned by getAuthToken. No method in this class assigns it.
     */
    internal var mTicket: String = ""

    /**
     * Copies the SDK benefit info field by field, including the nested reason, into
     * VCSBenefitInfo. The SDK message type is passed to the task unchanged, and toBenefitCode can
     * turn it into a code from 0 to 3.
     */
    override fun onBenefitMsg(type: MaxBenefitMsgType, info: MaxBenefitInfo) {
        Logger.warn(TAG, "onBenefitMsg type: $type")

        val benefitInfo = info.run {
            VCSBenefitInfo(
                sessionId, roomNo, close,
                BenefitInfoReason(
                    reason.type, reason.id, reason.maxTime, reason.willCloseTime,
                    reason.createTime, reason.expiredTime, reason.message
                ),
                nickName
            )
        }
        notifyBenefitListeners(NotifyBenefitMsgListenersTask(this, type, benefitInfo))
    }

    /**
     * Only logged; no listener hears about multi-stream changes.
     */
    override fun onMultiStreamChanged(uuid: String, multiStreamInfo: ArrayList<Int>) {
        Logger.warn(TAG, "onMultiStreamChanged uuid: $uuid multiStreamInfo: $multiStreamInfo")
    }

    override fun onChecking(percent: Int, json: String) {
        Logger.warn(TAG, "onChecking percent: $percent json: $json")
        // The progress percent and the raw JSON go to connection listeners without being parsed.
        notifyNetDetection(CheckingNotifier(percent, json))
    }

    override fun onCloudRecordStatus(status: Int, operatorUid: String, reason: Int) {

        Logger.warn(TAG, "onCloudRecordStatus status: $status  operatorUid: $operatorUid reason: $reason")
        // The status is cached before notifying, so requestCloudRecordState can repost the latest
        // one later. Any value other than -1 counts as reported.
        mCloudRecordStatus = status
        notifyRecord(CloudRecordStatusEvent(status, operatorUid, reason))
    }

    override fun onDevicePerformancePoor(type: MaxPerformanceType) {
        Logger.warn(TAG, "onDevicePerformancePoor performanceType: $type")
        notifyMeetingControl(DevicePerformancePoorNotifier(type))
    }

    override fun onEndUp() {
        Logger.warn(TAG, "onEndUp")

        // State is cleared before DismissMeetingAction is posted, so members is already null when
        // that notification is submitted.
        mInMeeting = false
        mMembers.clear()
        // Reset to a default ViewSetting rather than null, so requestMeetingViewSetting after the meeting
        // ends still notifies with default settings.
        mInitViewSetting = ViewSetting()
        notifyMeetingControl(DismissMeetingAction)
    }

    override fun onError(code: Int, details: String) {
        Logger.warn(TAG, "onError code:$code, details: $details")
        // Only this one code is acted on: its details string is parsed as WaitingRoomSelfData and
        // sent to waiting-room listeners. Every other code is only logged.
        when (code) {
            404111007 -> handleEndpointNotFound(details)
            else -> {
                // do nothing
            }
        }
    }

    override fun onExtStateUpdate(uuid: String, preState: String, curState: String) {

        // Only logged; no listener is told about extension state changes.
        Logger.warn(
            TAG,
            "onExtStateUpdate uuid: $uuid preState: $preState curState: $curState"
        )
    }

    override fun onLayoutChanged(layout: String) {
        Logger.warn(TAG, "onLayoutChanged: $layout")
        // The layout string is forwarded as received, without being parsed.
        notifyMeetingControl(LayoutChangedAction(layout))
    }

    override fun onLocalRecordClosed(uuid: String) {
        Logger.warn(TAG, "onLocalRecordClosed uuid: $uuid")
        notifyRecord(LocalRecordStoppedAction(uuid))
    }

    override fun onLocalRecordOpen(uuid: String) {
        Logger.warn(TAG, "onLocalRecordOpen uuid: $uuid")
        notifyRecord(LocalRecordStartedAction(uuid))
    }

    override fun onMainVenue(
        operationTime: Long,
        uuid: String,
        fromUuid: String,
        fromUserId: String,
        fromNickname: String
    ) {
        Logger.warn(
            TAG,
            "onMainVenueChanged operationTime: $operationTime uuid: $uuid  fromUid: $fromUuid fromUserId: $fromUserId fromNickname: $fromNickname"
        )
        // Only uuid and fromUuid reach role listeners. The operation time, user id and nickname
        // are only logged.
        notifyRole(NicknameChangedAction(uuid, fromUuid))
    }

    override fun onMediaConnectionState(type: MaxMediaType, status: MaxConnectionState) {
        Logger.warn(TAG, "onMediaConnectionState serverType: $type status: $status ")
        // Connect and reconnecting are reported for every media type, but a disconnect is reported
        // only for audio, so a video disconnect produces no event. Any other state is ignored.
        when (status) {
            MaxConnectionState.CONNECTION_CONNECT -> notifyNetDetection(ConnectedAction(type))
            MaxConnectionState.CONNECTION_DISCONNECT -> {
                if (type == MaxMediaType.TYPE_AUDIO)
                    notifyNetDetection(DisconnectedAction(type))
            }
            MaxConnectionState.CONNECTION_RECONNECTING -> notifyNetDetection(ReconnectingAction(type))
            else -> {
                // do nothing
            }
        }
    }

    override fun onMediaPattern(pattern: MaxMediaPattern, uuid: String) {
        Logger.warn(TAG, "onMediaPattern pattern: $pattern uuid: $uuid")
        // Uses the same mapping as toMeetingState: 0 is Video, 1 is Desktop, 2 is Whiteboard, and
        // any other value falls back to Video (for example, 7 gives Video).
        val state = when (pattern.value) {
            0 -> ShareSource.Video
            1 -> ShareSource.Desktop
            2 -> ShareSource.Whiteboard
            else -> ShareSource.Video
        }
        // Stored together with the reported uuid so that notifyInitMeetingState can post it again
        // later.
        mInitMeetingState = InitMeetingState(state, uuid)

        Logger.warn(TAG, "onConferenceUpdated onMeetingInfoUpdate: state is: $mInitMeetingState out")
        notifyMeetingControl(MeetingInfoUpdateAction(this))
    }

    override fun onMembers(memberList: Array<MaxMember>) {
        Logger.warn(
            TAG, "on user list update called, list size : ${memberList.size} isInMeeting $mInMeeting"
        )
        // The whole list is replaced: it is cleared, then refilled with one MaxMEUser per SDK
        // member. An empty array leaves mMembers empty, but the remote board task and
        // UsersUpdateAction are still posted.
        mMembers.clear()
        val newList = mutableListOf<MaxMEUser>()
        if (memberList.isNotEmpty()) {
            for (data in memberList) {
                Logger.verbose(
                    TAG,
                    "onMembers name: ${data.nickName} streamInfo: ${data.multiStreamInfo.size}"
                )

                // RoleMapper converts the SDK role into the app's role info, the same way
                // onUserJoin and onRole do.
                val roleInfo = RoleMapper.toRoleInfo(data.role)

                val meUser = MaxMEUser(
                    uid = data.uuid,
                    userId = if (TextUtils.isEmpty(data.userId)) {
                        data.deviceId
                    } else {
                        data.userId
                    },
                    openId = data.openId,
                    nickname = data.nickName,
                    avatar = data.avatar,
                    platformType = data.platformType,
                    platformOSType = data.osType,
                    audioEnabled = data.audio,
                    speakerEnabled = data.audioSpeaker,
                    videoEnabled = data.video,
                    desktopEnabled = data.desktop,
                    role = roleInfo,
                    isSelf = data.self,
                    isLocalRecording = data.localRecord,
                    isHandsUp = data.requestSpeaking,
                    handsUpTime = data.requestSpeakingTime,
                    permissions = data.permissions,
                    streamInfo = data.multiStreamInfo
                )
                newList.add(meUser)
            }
            mMembers.addAll(newList)
        }
        // The remote board task receives the raw SDK array, not the converted list.
        submitRunnable(RemoteBoardUpdateTask(memberList))
        notifyMeetingControl(UsersUpdateAction(this))
    }

    override fun onModeSettingUpdate(setting: MaxViewSetting) {

        Logger.warn(
            TAG,
            "onModeSettingUpdate enableWatermark: ${setting.enableWatermark} viewState: ${setting.viewState} name: ${setting.nickName}"
        )
        // The raw SDK view setting goes to meeting listeners together with this engine;
        // mInitViewSetting is not updated here.
        notifyMeetingControl(ViewSettingUpdateLambda(this, setting))
    }

    override fun onNetworkSignal(uuid: String, signal: Int) {

        Logger.verbose(TAG, "onNetworkSignal uuid: $uuid signal: $signal")
        // Called for every signal report, so it is logged at verbose level and forwarded without
        // filtering.
        notifyNetDetection(NetworkSignalLambda(uuid, signal))
    }

    override fun onNickname(uuid: String, nickname: String) {

        Logger.warn(TAG, "onNickname uid: $uuid, nickname: $nickname")
        notifyMeetingControl(UserNameChangedLambda(uuid, nickname))
    }

    override fun onOptions(operationTime: Long, fromUuid: String, options: Map<String, Int>) {
        Logger.warn(
            TAG,
            "onOptionChanged fromUid = $fromUuid, operationTime =$operationTime options = $options "
        )
        // The options map is passed on as received, together with the sender and the operation
        // time.
        notifyRole(ParticipantEventLambda(fromUuid, operationTime, options))
    }

    override fun onPermissions(uuid: String, permissions: ArrayList<String>) {
        Logger.warn(TAG, "onPermissions uuid: $uuid size: ${permissions.size}")
        // A new registry takes this update and holds it until a role listener is attached. Because
        // the key is fixed, a later permission update replaces an earlier one that has not been
        // picked up.
        val ruleListenerCache = ListenerRegistry()
        ruleListenerCache.schedulePermissionUpdate(uuid, permissions)
        synchronized(roleExecutorCacheMap) { roleExecutorCacheMap["onPermissionUpdate"] = ruleListenerCache }
        // Role listeners registered now are also notified directly. A listener added later
        // receives the update through the cached registry in addRoleListener.
        notifyRole(ParticipantListLambda(uuid, permissions))
    }

    override fun onPermitSpeaking(operationTime: Long, uid: String) {

        Logger.warn(TAG, "onPermitSpeaking uid: $uid operationTime: $operationTime")
        notifyRole(SessionEventLambda(operationTime, uid))
    }

    override fun onRejectSpeaking(operationTime: Long, uid: String) {

        Logger.warn(TAG, "onRejectSpeaking uid: $uid operationTime: $operationTime")
        notifyRole(SessionStateLambda(operationTime, uid))
    }

    override fun onRequestSpeaking(operationTime: Long, uid: String) {
        Logger.warn(TAG, "onRequestSpeaking uid: $uid operationTime: $operationTime")
        // Marks the first member with this uid as having a raised hand and stores the request
        // time. An unknown uid changes nothing, but the notification is still posted.
        mMembers.firstOrNull { it.uid == uid }?.let {
            it.isHandsUp = true
            it.handsUpTime = operationTime
        }
        notifyRole(UserEventLambda(operationTime, uid))
    }

    override fun onRevokeSpeakingRequest(operationTime: Long, uid: String) {
        Logger.warn(TAG, "onRevokeSpeakingRequest uid: $uid operationTime: $operationTime")
        mMembers.firstOrNull { it.uid == uid }?.let {
            // Only the flag is cleared; handsUpTime keeps the time of the earlier request.
            it.isHandsUp = false
        }
        notifyRole(UserStateLambda(operationTime, uid))
    }

    override fun onRole(roleDetails: Array<RoleDetail>) {
        Logger.warn(TAG, "onRoleUpdated roleArgument size: ${roleDetails.size}")
        // Each RoleDetail becomes a RoleUpdateInfo with its role converted by RoleMapper. An empty
        // array still posts an empty list.
        val arrayList = arrayListOf<RoleUpdateInfo>()
        if (roleDetails.isNotEmpty()) {
            for (value in roleDetails) {
                Logger.verbose(
                    TAG, "onRoleUpdated id: ${value.uuid}  type: ${value.role.type} reason: ${value.role.reason}"
                )

                val roleInfo = RoleMapper.toRoleInfo(value.role)

                arrayList.add(
                    RoleUpdateInfo(
                        uid = value.uuid,
                        fromUid = value.fromUuid,
                        role = roleInfo
                    )
                )
            }
        }

        notifyRole(MeetingListNotifier(arrayList))
    }

    override fun onSignalConnectionState(status: MaxConnectionState) {
        Logger.warn(TAG, "onSignalConnectionState status: $status ")
        // Only the connected state is forwarded; every other signal state is only logged.
        if (status == MaxConnectionState.CONNECTION_CONNECT) {
            notifyNetDetection(MeetingSignalConnectedNotifier)
        }
    }

    override fun onUnhandleMessageReceived(topic: String, bodyJson: String) {
        Logger.warn(TAG, "onUnhandleMessageReceived topic: $topic bodyJson: $bodyJson")

        // Each known topic handles its body and returns. Any other topic falls through to the
        // generic fallback parsing below.
        when (topic) {
            "meeting.confservice.session.member_remove" -> {
                // convertJsonToUnJoinMemberInfo returns null for a body it cannot parse, and in
                // that case no session member listener is called. The four session topics share
                // this parser but use different notifier tasks.
                convertJsonToUnJoinMemberInfo(bodyJson)?.let {
                    notifySessionMembers(UnJoinTotalAndMembersAnnouncer(it))
                }
                return
            }
            "meeting.confservice.session.member.absent_reason_update" -> {
                convertJsonToUnJoinMemberInfo(bodyJson)?.let {
                    notifySessionMembers(UnJoinMembersNotifier(it))
                }
                return
            }
            "meeting.confservice.waiting_room.switch" -> {
                handleWaitingRoomSwitch(bodyJson)
                return
            }
            "meeting.confservice.waiting_room.member_leave" -> {
                handleMemberLeave(bodyJson)
                return
            }
            "meeting.confservice.scheduler_center.move_to_waiting_room" -> {
                handleMoveToWaitingRoom(bodyJson)
                return
            }
            "meeting.confservice.waiting_room.member_join" -> {
                handleMemberJoin(bodyJson)
                return
            }
            "meeting.confservice.session.start_banner" -> {
                // The banner body is parsed with a fresh Gson into BannerResult and passed
                // straight to banner listeners.
                val bannerResult = Gson().fromJson(bodyJson, BannerResult::class.java)
                notifyBanner(BannerResultLambda(bannerResult))
                return
            }
            "meeting.confservice.session.member.absent" -> {
                convertJsonToUnJoinMemberInfo(bodyJson)?.let {
                    notifySessionMembers(UnJoinTotalAndMembersSender(it))
                }
                return
            }
            "meeting.confservice.session.member.attend" -> {
                convertJsonToUnJoinMemberInfo(bodyJson)?.let {
                    notifySessionMembers(UnJoinTotalAndMembersNotifier(it))
                }
                return
            }
            "meeting.confservice.session.stop_banner" -> {
                // The stop banner body is ignored; listeners get a notification with no payload.
                notifyBanner(PingListenerLambda)
                return
            }
            "meeting.confservice.waiting_room.join_session_fail" -> {
                handleJoinSessionFail(bodyJson)
                return
            }
            else -> {
                // do nothing
            }
        }

        // For an unknown topic, a body with a "fallback" object becomes a behavior and displayText
        // pair, each defaulting to "" when its key is missing. For example,
        // {"fallback":{"displayText":"x"}} gives ("", "x"). A body that is not JSON, or a fallback
        // that is not an object, is logged and dropped.
        try {
            val jsonObject = JSONObject(bodyJson)

            if (jsonObject.has("fallback")) {
                val fallbackObject = jsonObject.getJSONObject("fallback")
                val behavior = if (fallbackObject.has("behavior")) fallbackObject.getString("behavior") else ""
                val displayText = if (fallbackObject.has("displayText")) fallbackObject.getString("displayText") else ""
                notifyUnHandledMessages(StringPairLambda(behavior, displayText))
            }
        } catch (e: Exception) {
            Logger.debug("covert json fail, e: ${e.localizedMessage}")
        }
    }

    override fun onUserJoin(member: MaxMember) {

        Logger.warn(
            TAG,
            "onUserJoin user name: ${member.nickName} uuid: ${member.uuid} userId: ${member.userId} deviceId: ${member.deviceId} "
                    + "platformType = ${member.platform} osType = ${member.osType} streamInfo size: ${member.multiStreamInfo.size}"
        )

        // Builds the member with the same field mapping as onMembers, including the deviceId
        // fallback for a missing userId.
        val roleInfo = RoleMapper.toRoleInfo(member.role)

        val newUser = MaxMEUser(
            uid = member.uuid,
            userId = if (TextUtils.isEmpty(member.userId)) {
                member.deviceId
            } else {
                member.userId
            },
            openId = member.openId,
            nickname = member.nickName,
            avatar = member.avatar,
            platformType = member.platformType,
            platformOSType = member.osType,
            audioEnabled = member.audio,
            speakerEnabled = member.audioSpeaker,
            videoEnabled = member.video,
            desktopEnabled = member.desktop,
            role = roleInfo,
            isSelf = member.self,
            isLocalRecording = member.localRecord,
            isHandsUp = member.requestSpeaking,
            handsUpTime = member.requestSpeakingTime,
            permissions = member.permissions,
            streamInfo = member.multiStreamInfo
        )
        // Appended without checking for an existing uid, so a second join with the same uid leaves
        // two entries.
        mMembers.add(newUser)
        // The remote board is updated with the SDK member before listeners are notified.
        RemoteBoardManager2.INSTANCE.addMember(member)
        notifyMeetingControl(UserJoinedLambda(newUser))
    }

    override fun onUserLeave(uid: String, reason: MaxLeaveReason) {
        Logger.warn(TAG, "onUserLeave uid: $uid reason : $reason")
        // Removes only the first entry with this uid. An unknown uid removes nothing, but
        // listeners and the remote board are still told about the leave.
        mMembers.filter { it.uid == uid }.let {
            if (it.isNotEmpty()) {
                mMembers.remove(it[0])
            }
        }
        // A kick is reported through its own lambda; every other leave reason shares
        // UserLeftLambda.
        if (reason == MaxLeaveReason.LEAVE_BY_KICK) {
            notifyMeetingControl(UserKickedLambda(uid))
        } else {
            notifyMeetingControl(UserLeftLambda(uid))
        }
        RemoteBoardManager2.INSTANCE.removeMember(uid)
    }

    override fun onVirtualRoomUpdate(roomName: String, password: String) {
        Logger.warn(TAG, "onVirtualRoomUpdate roomName:$roomName")
        // The room name is logged, but both the name and the password are forwarded to meeting
        // listeners.
        notifyMeetingControl(RoomInfoUpdateLambda(roomName, password))
    }

    override fun updateDeniedPermissions(permission: String) {
        Logger.warn(TAG, "updateDeniedPermissions permission: $permission")
        // A denied permission is reported to fetch listeners, not to role listeners.
        notifyFetch(DeniedPermissionsAction(permission))
    }

    /**
     * Each notify helper below wraps the receiver lambda in its own task type, with this engine
     * where the task takes it, and posts it through submitRunnable.
     */
    private fun notifyBenefitListeners(notify: BenefitListener.() -> Unit) {
        submitRunnable(NotifyBenefitListenersTask(this, notify))
    }

    internal fun notifyMeetingControl(notify: MeetingListener.() -> Unit) {
        submitRunnable(NotifyMeetingObserversTask(this, notify))
    }

    private fun notifyNetDetection(notify: ConnectionListener.() -> Unit) {
        submitRunnable(NotifyNetworkSignalListenersTask(this, notify))
    }

    private fun notifyRecord(notify: RecordListener.() -> Unit) {
        submitRunnable(NotifyRecordListenersTask(this, notify))
    }

    private fun notifyRole(notify: RoleListener.() -> Unit) {
        submitRunnable(NotifyParticipantListenersTask(this, notify))
    }

    private fun notifyUnHandledMessages(notify: ParamListener.() -> Unit) {
        submitRunnable(NotifyParamListenersTask(this, notify))
    }

    private fun notifyWaitingRoom(notify: WaitingRoomListener.() -> Unit) {
        submitRunnable(NotifyWaitingRoomListenersTask(this, notify))
    }

    private fun notifyBanner(notify: BannerListener.() -> Unit) {
        submitRunnable(NotifyListenersTask(this, notify))
    }

    private fun notifySessionMembers(notify: SessionMemberListener.() -> Unit) {
        submitRunnable(NotifyMeetingEventListenersTask(this, notify))
    }

    private fun notifyFetch(notify: FetchListener.() -> Unit) {
        submitRunnable(NotifyFetchListenersTask(this, notify))
    }

    override fun registerObservers() {
        Logger.warn(TAG, "init meeting Engine")
        // Registration of the SDK observers is submitted as a callable task instead of running on
        // the caller's thread.
        submitCallable(RegisterObserversTask(this))
    }

    /**
     * Only logs; no SDK call or listener cleanup happens here.
     */
    override fun disconnect() {
        Logger.warn(TAG, "deInit meeting Engine")
    }

    override fun init(url: String, metrics: String) {

        Logger.warn(TAG, "init url: $url metrics: $metrics")

        // versionType is fixed to "RELEASE", so betaVersion is empty: x-client-ver becomes
        // "5.9.15" and x-client-version-code becomes "11942". Any other versionType would give
        // "5.9.15.beta".
        val versionType = "RELEASE"
        val versionCode = 11942
        val betaVersion = if ("RELEASE" == versionType) {
            ""
        } else ".beta"
        val headers = hashMapOf<String, String>()
        headers["x-platform-type"] = "mobile"
        headers["x-device-info"] = "mobile"
        headers["x-client-ver"] = "5.9.15" + betaVersion
        headers["x-client-version-code"] = versionCode.toString()

        Logger.warn(
            TAG, "authenticate setHttpHeaders platformType: ${headers["x-platform-type"]} "
                    + "deviceInfo: ${headers["x-device-info"]} clientVer: ${headers["x-client-ver"]} "
        )
        // The headers go to InitEngineTask together with the url and metrics.
        submitCallable(InitEngineTask(this, url, metrics, headers))
    }

    override fun authenticate(token: String, nickName: String, callback: (MaxRet) -> Unit) {

        Logger.warn(TAG, "authenticate nickName: $nickName")
        // The token is passed to the task but left out of the log line.
        submitCallable(AuthenticateTask(this, nickName, token, callback))
    }

    override fun getMobile() = mMobile

    override fun setMobile(mobile: String) {
        this.mMobile = mobile
    }

    override fun getAuthToken() = mTicket

    /**
     * Posts two fetch notifications in order: FetchInviteUrlLambda, then FetchMeetingDetailLambda
     * through fetchMeetingDetail.
     */
    override fun fetchInviteUrl() {
        Logger.warn(TAG, "fetchInviteUrl")
        notifyFetch(FetchInviteUrlLambda)
        fetchMeetingDetail()
    }

    override fun fetchMeetingDetail() {
        Logger.warn(TAG, "fetchMeetingDetail")
        notifyFetch(FetchMeetingDetailLambda)
    }

    override fun fetchGateways() {
        Logger.warn(TAG, "fetchGateways")
        notifyFetch(FetchGatewaysLambda)
    }

    override fun requestMeetingViewSetting() {

        Logger.warn(TAG, "requestMeetingViewSetting mInitViewSetting: $mInitViewSetting")
        // With no view setting cached, this posts nothing.
        mInitViewSetting?.run {
            notifyMeetingControl(ViewSettingNotifier(this))
        }
    }

    override fun notifyInitMeetingState() {
        if (mInitMeetingState != null) {
            Logger.warn(TAG, "Notifying init onMeetingInfoUpdate: state is: $mInitMeetingState out")
            // Posts MeetingInfoUpdateNotifier, a different task type from the
            // MeetingInfoUpdateAction used by onMediaPattern; both receive this engine.
            notifyMeetingControl(MeetingInfoUpdateNotifier(this))
        } else {
            Logger.warn(TAG, "No init state to be notify...")
        }
    }

    override fun requestCloudRecordState() {
        Logger.warn(TAG, "requestCloudRecordState")
        // Reposts the last status from onCloudRecordStatus. After createAndJoinConference,
        // joinConference or cancelJoin reset it to -1, nothing is posted until a new status
        // arrives.
        if (mCloudRecordStatus != -1) {
            notifyRecord(CloudRecordStatusNotifier(this))
        }
    }

    override fun addRoleListener(listener: RoleListener) {
        Logger.warn(TAG, "addRoleEventListener")
        // Cached registries are handled only when the listener is new. The map values are copied
        // under the lock, then each registry is given this listener and its pending task is run
        // outside the lock.
        if (!mRoleListeners.contains(listener)) {
            mRoleListeners.add(listener)
            synchronized(roleExecutorCacheMap) { roleExecutorCacheMap.values.toList() }.forEach {
                it.setRoleListener(listener)
                it.runPendingTask()
            }
        }
    }

    override fun removeRoleListener(listener: RoleListener) {
        Logger.warn(TAG, "removeRoleEventListener")
        // Removing a listener that is not registered does nothing.
        if (mRoleListeners.contains(listener)) {
            mRoleListeners.remove(listener)
        }
    }

    override fun dismissMeeting(callback: (code: Int) -> Unit) {
        Logger.warn(TAG, "dismiss meeting")
        submitCallable(DismissMeetingTask(this, callback))
    }

    override fun addBenefitListener(listener: BenefitListener) {
        Logger.warn(TAG, "addBenefitEventListener")
        if (!mBenefitListeners.contains(listener)) {
            mBenefitListeners.add(listener)
        }
    }

    override fun removeBenefitListener(listener: BenefitListener) {
        Logger.warn(TAG, "removeBenefitEventListener")
        if (mBenefitListeners.contains(listener)) {
            mBenefitListeners.remove(listener)
        }
    }

    override fun addRecordListener(listener: RecordListener) {
        Logger.warn(TAG, "addRecordEventListener")
        if (!mRecordListeners.contains(listener)) {
            mRecordListeners.add(listener)
        }
    }

    override fun removeRecordListener(listener: RecordListener) {
        Logger.warn(TAG, "removeRecordEventListener")
        if (mRecordListeners.contains(listener)) {
            mRecordListeners.remove(listener)
        }
    }

    override fun addConnectionListener(listener: ConnectionListener) {
        Logger.warn(TAG, "addNetDetectionEventListener")
        if (!mNetDetectionListeners.contains(listener)) {
            mNetDetectionListeners.add(listener)
        }
    }

    override fun removeConnectionListener(listener: ConnectionListener) {
        Logger.warn(TAG, "removeNetDetectionEventListener")
        if (mNetDetectionListeners.contains(listener)) {
            mNetDetectionListeners.remove(listener)
        }
    }

    override fun addMeetingListener(listener: MeetingListener) {
        Logger.verbose(TAG, "add mMeetingControlListeners: $listener")
        if (!mMeetingControlListeners.contains(listener)) {
            mMeetingControlListeners.add(listener)
        }
    }

    override fun removeMeetingListener(listener: MeetingListener) {
        Logger.warn(TAG, "removeMeetingEventListener")
        if (mMeetingControlListeners.contains(listener)) {
            mMeetingControlListeners.remove(listener)
        }
        // Every cached registry is discarded whenever any meeting listener is removed. Role
        // listeners added afterwards get no cached permission update until onPermissions runs
        // again.
        synchronized(roleExecutorCacheMap) { roleExecutorCacheMap.clear() }
    }

    override fun addParamListener(listener: ParamListener) {
        Logger.verbose(TAG, "add mUnHandlerMsgObserverListeners: $listener")
        if (!mUnHandlerMsgListeners.contains(listener)) {
            mUnHandlerMsgListeners.add(listener)
        }
    }

    override fun removeParamListener(listener: ParamListener) {
        Logger.warn(TAG, "removeUnHandlerMsgListener")
        if (mUnHandlerMsgListeners.contains(listener)) {
            mUnHandlerMsgListeners.remove(listener)
        }
    }

    override fun addFetchListener(listener: FetchListener) {
        Logger.warn(TAG, "addNativeEventListener")
        if (!mFetchListeners.contains(listener)) {
            mFetchListeners.add(listener)
        }
    }

    override fun removeFetchListener(listener: FetchListener) {
        Logger.warn(TAG, "removeNativeEventListener")
        if (mFetchListeners.contains(listener)) {
            mFetchListeners.remove(listener)
        }
    }

    /**
     * The banner, session member and waiting-room registrations work like the others, but without
     * logging.
     */
    override fun addBannerListener(listener: BannerListener) {
        if (!mBannerListeners.contains(listener)) {
            mBannerListeners.add(listener)
        }
    }

    override fun removeBannerListener(listener: BannerListener) {
        if (mBannerListeners.contains(listener)) {
            mBannerListeners.remove(listener)
        }
    }

    override fun addSessionMemberListener(listener: SessionMemberListener) {
        if (!mSessionMemberListeners.contains(listener)) {
            mSessionMemberListeners.add(listener)
        }
    }

    override fun removeSessionMemberListener(listener: SessionMemberListener) {
        if (mSessionMemberListeners.contains(listener)) {
            mSessionMemberListeners.remove(listener)
        }
    }

    override fun addWaitingRoomListener(listener: WaitingRoomListener) {
        if (!mWaitingRoomListeners.contains(listener)) {
            mWaitingRoomListeners.add(listener)
        }
    }

    override fun removeWaitingRoomListener(listener: WaitingRoomListener) {
        if (mWaitingRoomListeners.contains(listener)) {
            mWaitingRoomListeners.remove(listener)
        }
    }

    /**
     * Returned by getServerUrl; no method in this class assigns it.
     */
    internal var serverUrl: String = ""

    override fun getServerUrl(): String {
        return serverUrl
    }

    override fun createAndJoinConference(
        meetingNum: String, muteVideo: Boolean,
        muteAudio: Boolean, callback: (VcsResult<ConferenceInfo>) -> Unit
    ) {
        // Sets the permission dialog type to NONE when an app component exists, and resets the
        // cached record status so that requestCloudRecordState cannot repost one from an earlier
        // meeting.
        MeetingGraph.appComponent?.dataService?.setPermissionDialogType(PermissionDialogType.NONE)
        mCloudRecordStatus = -1
        Logger.warn(TAG, "=============== begin create and join meeting ===============")
        // CreateAndJoinTask takes muteAudio before muteVideo, while JoinConferenceTask below takes
        // muteVideo first.
        submitCallable(CreateAndJoinTask(this, meetingNum, muteAudio, muteVideo, callback))
    }

    override fun joinConference(
        meetingNum: String,
        ticket: String,
        password: String,
        muteVideo: Boolean,
        muteAudio: Boolean,
        callback: (result: VcsResult<ConferenceInfo>) -> Unit
    ) {
        // Same reset as createAndJoinConference: the permission dialog type and the cached record
        // status are cleared before the join task is submitted.
        MeetingGraph.appComponent?.dataService?.setPermissionDialogType(PermissionDialogType.NONE)
        mCloudRecordStatus = -1
        Logger.warn(TAG, "=============== begin join meeting ===============")
        // The ticket and password are passed to the task but kept out of the log line.
        submitCallable(JoinConferenceTask(this, muteVideo, muteAudio, meetingNum, ticket, password, callback))
    }

    override fun removeParticipant(uid: String, canJoinAgain: Boolean, callback: (ret: MaxRet) -> Unit) {
        Logger.warn(TAG, "removeParticipant uid: $uid, can join again: $canJoinAgain")
        submitCallable(RemoveParticipantTask(this, uid, canJoinAgain, callback))
    }

    override fun updateMeetingOptions(options: Map<String, Int>, callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "setOptions $options")
        submitCallable(SetOptionsTask(this, options, callback))
    }

    override fun rejectSpeaking(uid: String, callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "rejectSpeaking uid: $uid")
        submitCallable(RejectSpeakingTask(this, uid, callback))
    }

    override fun cancelJoin(callback: (code: Int) -> Unit) {
        Logger.warn(TAG, "=============== begin cancel join meeting ===============")
        // Resets the record status the same way the join paths do, but leaves the permission
        // dialog type unchanged.
        mCloudRecordStatus = -1
        submitCallable(CancelJoinTask(this, callback))
    }

    override fun leaveMeeting(callback: (code: Int) -> Unit) {
        Logger.warn(TAG, "leave meeting")
        // Unlike cancelJoin, leaving does not reset the cached record status.
        submitCallable(LeaveMeetingTask(this, callback))
    }

    override fun startCloudRecord(callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "startCloudRecord")
        submitCallable(StartCloudRecordTask(this, callback))
    }

    override fun changeNickname(uid: String, newName: String, callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "changeNickname uid: $uid  newName： $newName")
        // Submitted with submitRunnable; the other request methods in this class use
        // submitCallable.
        submitRunnable(ChangeNicknameTask(this, uid, newName, callback))
    }

    override fun stopCloudRecord(callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {

        Logger.warn(TAG, "stopCloudRecord")
        submitCallable(StopCloudRecordTask(this, callback))
    }

    override fun updateNicknameAndAvatar(nickname: String, avatar: String, callback: (Int) -> Unit) {
        Logger.warn(TAG, "setNickname: $nickname avatar: $avatar")
        // SetNicknameTask is the only request task here that is built without this engine.
        submitCallable(SetNicknameTask(nickname, avatar, callback))
    }

    override fun dismissSession(sessionId: String, callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "dismissOtherMeeting sessionId: $sessionId")
        submitCallable(DismissOtherMeetingTask(this, sessionId, callback))
    }

    override fun setHost(uid: String, isHost: Boolean, callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "setHost uid: $uid isHost: $isHost")
        submitCallable(SetHostTask(this, uid, isHost, callback))
    }

    override fun applyHost(key: String, callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "applyHost key： $key")
        submitCallable(ApplyHostTask(this, key, callback))
    }

    override fun permitSpeaking(uid: String, callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "permitSpeaking uid: $uid")
        submitCallable(PermitSpeakingTask(this, uid, callback))
    }

    override fun transferRole(uid: String, callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "transferRole uid: $uid")
        submitCallable(TransferRoleTask(this, uid, callback))
    }

    override fun requestSpeaking(callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "requestSpeaking")
        submitCallable(RequestSpeakingTask(this, callback))
    }

    override fun revokeSpeakingRequest(callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "revokeSpeakingRequest")
        submitCallable(RevokeSpeakingTask(this, callback))
    }

    override fun switchMeetingState(state: ShareSource, callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "switch meeting state >>> ${state.name}")

        // Only the requested ShareSource goes to the task; mInitMeetingState is updated only by
        // onMediaPattern.
        submitCallable(SwitchMeetingStateTask(this, state, callback))
    }

    override fun setMainVenue(uid: String, isMainVenue: Boolean, callback: (ret: com.fenranor.maxme.model.MaxRet) -> Unit) {
        Logger.warn(TAG, "setMainVenue uid: $uid, isMainVenue: $isMainVenue")
        submitCallable(SetMainVenueTask(this, uid, isMainVenue, callback))
    }

    private fun handleEndpointNotFound(json: String) {
        // A parse failure is logged through wtf, and no waiting-room listener is called.
        try {
            val waitingRoomSelfData = Gson().fromJson(json, WaitingRoomSelfData::class.java)
            notifyWaitingRoom(MeetingSelfDataNotifier(waitingRoomSelfData))
        } catch (e: Exception) {
            Logger.wtf(TAG, "handleEndpointNotFoundError parse error $json")
        }
    }

    private fun parseWaitingRoomSwitch(json: String): WaitingRoomSwitch? {
        // Returns null when Gson throws, so handleWaitingRoomSwitch then posts nothing.
        return try {
            Gson().fromJson(json, WaitingRoomSwitch::class.java)
        } catch (e: Exception) {
            Logger.debug(TAG, "convertJsonToWaitingRoomSwitch error: ${e.message} bodyJson: $json")
            null
        }
    }

    private fun handleWaitingRoomSwitch(bodyJson: String) {
        parseWaitingRoomSwitch(bodyJson)?.let {
            notifyWaitingRoom(WaitingRoomLambda(it))
        }
    }

    private fun handleMoveToWaitingRoom(bodyJson: String) {
        // This handler and the three that follow each parse their own type with a fresh Gson and
        // notify waiting-room listeners only on success. Exceptions are logged at debug level.
        try {
            val result = Gson().fromJson(bodyJson, WaitingRoomSelfData::class.java)
            notifyWaitingRoom(MeetingInfoNotifier(result))
        } catch (e: Exception) {
            Logger.debug(TAG, "handleMoveToWaitingRoom parse error: ${e.message}, bodyJson: $bodyJson")
        }
    }

    private fun handleMemberJoin(bodyJson: String) {
        try {
            val member = Gson().fromJson(bodyJson, WaitingRoomMember::class.java)
            notifyWaitingRoom(MemberNotifier(member))
        } catch (e: Exception) {
            Logger.debug(TAG, "handleWaitingRoomMemberJoin parse error: ${e.message}, bodyJson: $bodyJson")
        }
    }

    private fun handleMemberLeave(bodyJson: String) {
        try {
            val waitingRoomLeaveInfo = Gson().fromJson(bodyJson, WaitingRoomLeaveInfo::class.java)
            notifyWaitingRoom(LeaveNotifier(waitingRoomLeaveInfo))
        } catch (e: Exception) {
            Logger.debug(TAG, "handleWaitingRoomMemberLeave parse error: ${e.message}, bodyJson: $bodyJson")
        }
    }

    private fun handleJoinSessionFail(bodyJson: String) {
        try {
            val info = Gson().fromJson(bodyJson, WaitingRoomJoinSessionFailInfo::class.java)
            notifyWaitingRoom(JoinFailNotifier(info))
        } catch (e: Exception) {
            Logger.debug(TAG, "handleWaitingRoomJoinSessionFail parse error: ${e.message}, bodyJson: $bodyJson")
        }
    }


    private fun convertJsonToUnJoinMemberInfo(bodyJson: String): UnJoinMemberInfo? {
        // Returns null when parsing throws, and every caller skips its notification in that case.
        return try {
            Gson().fromJson(bodyJson, UnJoinMemberInfo::class.java)
        } catch (e: Exception) {
            Logger.debug("convertJsonToUnJoinMemberInfo error ${e.message} bodyJson: $bodyJson")
            null
        }
    }

    internal fun toConferenceInfo(conferenceInfo: MaxRoomInfo): ConferenceInfo {
        // The owner is used both as the uid of the initial meeting state and as
        // meetingOwnerUserId. For example, a mediaPattern value of 1 with owner "u1" gives the
        // state (Desktop, "u1").
        val initState = toMeetingState(conferenceInfo.mediaPattern)
        val state = InitMeetingState(initState, conferenceInfo.owner)
        Logger.warn(TAG, "transformFromConferenceInfo options: ${conferenceInfo.options}")
        return ConferenceInfo(
            meetingNumber = conferenceInfo.no,
            topic = conferenceInfo.topic,
            password = conferenceInfo.password,
            option = conferenceInfo.options,
            duration = conferenceInfo.duration,
            meetingState = state,
            isRejoin = conferenceInfo.isRejoin,
            curRole = 1,
            sessionId = conferenceInfo.id,
            meetingUid = conferenceInfo.selfUuid,
            meetingOwnerUserId = conferenceInfo.owner,
            mainVenue = conferenceInfo.mainVenue,
            contentState = conferenceInfo.contentState
        )
    }

    internal fun toMeetingState(pattern: MaxMediaPattern): ShareSource {
        Logger.warn(TAG, "convertMeetingState mediaPattern value: ${pattern.value}")
        // Values other than 0, 1 and 2 fall back to Video, the same as in onMediaPattern.
        return when (pattern.value) {
            0 -> ShareSource.Video
            1 -> ShareSource.Desktop
            2 -> ShareSource.Whiteboard
            else -> ShareSource.Video
        }
    }

    internal fun toBenefitCode(benefitType: MaxBenefitMsgType): Int {
        // Maps INVITATION_FAILED to 0, EXPIRED to 1, WILL_EXPIRED to 2 and any other type to 3.
        return when (benefitType) {
            MaxBenefitMsgType.INVITATION_FAILED -> 0
            MaxBenefitMsgType.EXPIRED -> 1
            MaxBenefitMsgType.WILL_EXPIRED -> 2
            else -> 3
        }
    }
}
