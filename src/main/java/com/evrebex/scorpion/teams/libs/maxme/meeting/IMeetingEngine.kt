/*
 * Declares the contract a meeting engine offers the app: commands to join or create a conference,
 * host and speaking controls, cloud recording and teardown, plus ten add/remove pairs for listener
 * interfaces through which events arrive. Each command reports through a callback lambda. Join
 * calls deliver VcsResult<ConferenceInfo>, most control calls a MaxRet, and
 * updateNicknameAndAvatar, cancelJoin, leaveMeeting and dismissMeeting a bare Int. The nested
 * enums and constant holders supply the Int and String codes found in those results and in the
 * Map-based meeting options. The @Keep data classes carry users, roles and conference state.
 * fetchGateways, fetchInviteUrl, fetchMeetingDetail and updateDeniedPermissions share their names
 * with callbacks on FetchListener.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import androidx.annotation.Keep
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomJoinSessionFailInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomLeaveInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSelfData
import com.evrebex.scorpion.teams.module.banner.model.BannerResult
import com.fenranor.maxme.model.MaxContentState
import com.fenranor.maxme.model.MaxMediaType
import com.fenranor.maxme.model.MaxPerformanceType
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxRoomInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Apart from the two properties and getServerUrl, getMobile and getAuthToken, every member returns
 * Unit. Outcomes therefore come back only through the callback argument or through a registered
 * listener.
 */
interface IMeetingEngine {

    /**
     * CopyOnWriteArrayList copies its array on each add or remove, so a reader can iterate while
     * another thread changes the list without a ConcurrentModificationException. Both properties
     * are nullable, so readers must handle null.
     */
    val members: CopyOnWriteArrayList<MaxMEUser>?
    val roomInfo: MaxRoomInfo?

    /** 加入会议 */
    fun joinConference(
        meetingNumber: String,
        ticket: String,
        password: String,
        muteVideo: Boolean,
        muteAudio: Boolean,
        callback: (result: VcsResult<ConferenceInfo>) -> Unit
    )

    /** 创建快速会议并以指定的音视频静音状态加入 */
    fun createAndJoinConference(
        meetingNumber: String,
        muteVideo: Boolean,
        muteAudio: Boolean,
        callback: (VcsResult<ConferenceInfo>) -> Unit
    )

    /** 鉴权 */
    fun authenticate(token: String, nickName: String, callback: (result: MaxRet) -> Unit)

    /** 设置/取消主会场 */
    fun setMainVenue(uuid: String, isMainVenue: Boolean, callback: (result: MaxRet) -> Unit)

    /** 修改会议选项 */
    fun updateMeetingOptions(options: Map<String, Int>, callback: (result: MaxRet) -> Unit)

    /** 开始云录制 */
    fun startCloudRecord(callback: (result: MaxRet) -> Unit)

    /** 停止云录制 */
    fun stopCloudRecord(callback: (result: MaxRet) -> Unit)

    /** 设置自己的用户名与头像 */
    fun updateNicknameAndAvatar(nickname: String, avatar: String, callback: (result: Int) -> Unit)

    /** 拒绝成员的发言申请 */
    fun rejectSpeaking(uuid: String, callback: (result: MaxRet) -> Unit)

    /** 修改成员的用户名 */
    fun changeNickname(uuid: String, nickname: String, callback: (result: MaxRet) -> Unit)

    /** 初始化引擎（服务地址与 metrics 地址） */
    fun init(url: String, metrics: String)

    /** 重发已保存的会议初始状态（共享/视图状态） */
    fun notifyInitMeetingState()

    /** 注册 SDK 观察者 */
    fun registerObservers()

    /**
     * 取消加入会议
     * */
    fun cancelJoin(callback: (result: Int) -> Unit)

    /**
     * 离开会议
     * */
    fun leaveMeeting(callback: (result: Int) -> Unit)


    /**
     * @param permission 用户拒绝过权限时
     * */
    fun updateDeniedPermissions(permission : String)


    /**
     * @param sessionId 要结束的会议 sessionId
     * */
    fun dismissSession(
        sessionId: String, callback: (result: MaxRet) -> Unit
    )

    /**
     * 移除成员
     * @param canRejoin 是否可以重新加入会议
     * */
    fun removeParticipant(
        uuid: String, canRejoin: Boolean, callback: (result: MaxRet) -> Unit
    )

    /**
     * @param isHost true 设为主持人，false 取消主持人
     * */
    fun setHost(
        uuid: String, isHost: Boolean, callback: (result: MaxRet) -> Unit
    )

    /**
     * @param uuid 允许发言的成员
     * */
    fun permitSpeaking(
        uuid: String, callback: (result: MaxRet) -> Unit
    )

    /**
     * 通知监听者获取会议详情
     * */
    fun fetchMeetingDetail()

    /**
     * 自身举手（申请发言）
     * @param callback 回调
     */
    fun requestSpeaking(callback: (result: MaxRet) -> Unit)

    /**
     * 转让角色给用户
     *
     * @param uid       用户 id
     * @param callback 回调
     */
    fun transferRole(uid: String, callback: (result: MaxRet) -> Unit)

    /**
     * 结束会议
     *
     * @param callback 回调
     */
    fun dismissMeeting(callback: (result: Int) -> Unit)

    /**
     * 切换会议视图状态
     * @param state 视图状态
     * @param callback 回调
     */
    fun switchMeetingState(state: ShareSource, callback: (result: MaxRet) -> Unit)


    /**
     * 通知监听者获取邀请链接，随后再获取会议详情
     */
    fun fetchInviteUrl()

    /**
     * 撤回自身的发言申请（取消举手）
     * @param callback 回调
     */
    fun revokeSpeakingRequest(callback: (result: MaxRet) -> Unit)


    /**
     * 通知监听者获取 gw
     *
     */
    fun fetchGateways()

    /**
     * 申请成为主持人
     *
     */
    fun applyHost(key : String,callback : (result : MaxRet) -> Unit )

    /**
     * 重发已保存的视图设置
     *
     */
    fun requestMeetingViewSetting()

    /**
     * 获取初始化时的服务地址
     */
    fun getServerUrl(): String

    /**
     * 获取手机号
     */
    fun getMobile():String?



    fun setMobile(mobile : String)

    /**
     * 断开连接
     *
     */
    fun disconnect()

    /** 重发最近一次云录制状态 */
    fun requestCloudRecordState()

    /** 添加会议监听 */

    fun addMeetingListener(listener: MeetingListener)

    /** 移除会议监听 */

    fun removeMeetingListener(listener: MeetingListener)

    /** 添加成员变化监听 */

    fun addSessionMemberListener(listener: SessionMemberListener)

    /** 移除成员变化监听 */

    fun removeSessionMemberListener(listener: SessionMemberListener)

    /**
     * 获取鉴权时的 token
     */
    fun getAuthToken(): String?


    /**
     * 添加配置信息回调
     */
    fun addParamListener(listener: ParamListener)

    /**
     * 移除配置信息回调
     */
    fun removeParamListener(listener: ParamListener)

    /** 添加gw/行为监听 */
    fun addFetchListener(listener: FetchListener)

    /** 移除gw/行为监听 */
    fun removeFetchListener(listener: FetchListener)


    /** 添加网络连接监听 */
    fun addConnectionListener(listener: ConnectionListener)

    /** 移除网络连接监听 */
    fun removeConnectionListener(listener: ConnectionListener)

    /** 添加权益变化监听 */
    fun addBenefitListener(listener: BenefitListener)

    /** 移除权益变化监听 */
    fun removeBenefitListener(listener: BenefitListener)

    /** 添加录制监听 */
    fun addRecordListener(listener: RecordListener)

    /** 移除录制监听 */
    fun removeRecordListener(listener: RecordListener)

    /** 添加等待室监听 */
    fun addWaitingRoomListener(listener: WaitingRoomListener)

    /** 移除等待室监听 */
    fun removeWaitingRoomListener(listener: WaitingRoomListener)

    /** 添加banner监听 */
    fun addBannerListener(listener: BannerListener)

    /** 移除banner监听 */
    fun removeBannerListener(listener: BannerListener)

    /** 添加角色监听 */
    fun addRoleListener(listener: RoleListener)

    /** 移除角色监听 */
    fun removeRoleListener(listener: RoleListener)

    /** 流类型 */
    enum class StreamType(val value: Int) {
        // Codes start at 1 here, while ShareSource starts at 0, so an Int from one enum cannot be
        // read as the other.
        Audio(1),
        Video(2),
        DESKTOP(3),
        Signal(4),
        Data(5);


        companion object {
            /**
             * associateBy keys each constant by its value, giving five entries, for example 3 to
             * DESKTOP. The map is private to this companion.
             */
            private val valueMap = values().associateBy(StreamType::value)
        }
    }

    /** 共享/视图状态 */
    enum class ShareSource(val value: Int) {
        /** 摄像头 */
        Video(0),

        /** 桌面 */
        Desktop(1),

        /** 白板 */
        Whiteboard(2);


        companion object {
            /**
             * Maps 0, 1 and 2 to Video, Desktop and Whiteboard. An integer outside that range has
             * no entry.
             */
            private val valueMap = values().associateBy(ShareSource::value)
        }
    }

    @Keep
    class RoleType {
        companion object {
            /**
             * The numbering matches the note in RoleInfo: 1 organizer, 2 host, 3 participant.
             * RoleInfo.type and ConferenceInfo.curRole, both Int, can be compared with these.
             */
            const val HOST = 2
            const val ORGANIZER = 1
            const val PARTICIPANT = 3
        }
    }

    @Keep
    class SDKWhiteboardType {
        companion object {
            /**
             * KEY names the whiteboard-type entry, and VALUE_DS and VALUE_DSS are the two values
             * declared for it. Each value begins with the key text.
             */
            const val KEY = "whiteboardType"
            const val VALUE_DS = "whiteboardType_ds"
            const val VALUE_DSS = "whiteboardType_dss"
        }
    }

    @Keep
    class BenefitType {
        companion object {

            /**
             * These are plain Int constants, so the compiler does not check the type argument of
             * onBenefitMsg against them.
             */
            const val INVITATION_FAILED = 0

            /**
             *  EXPIRED -> 已过期
             */
            const val EXPIRED = 1

            /**
             *  WILL_EXPIRED -> 即将过期
             */
            const val WILL_EXPIRED = 2

            /**
             * COUNT equals the number of codes declared above it (0, 1 and 2), one past the
             * highest.
             */
            const val COUNT = 3
        }

    }

    @Keep
    class MeetingOptions {
        /**
         * Each constant is a key in the Map<String, Int> passed to updateMeetingOptions, received
         * by RoleListener.onOptionsUpdated and held in ConferenceInfo.option. Because the values
         * are Int, switches such as LOCKED or MUTED are sent as numbers.
         */
        companion object {

            /**
             * 允许有修改用户名权限的成员在会议中修改自己的用户名
             */
            const val ALLOW_SELF_CHANGE_NICKNAME = "allowSelfChangeNickname"

            /**
             * 标注选项
             */
            const val MARK_OPTION = "markOption"

            /**
             * 允许所有用户共享屏幕
             */
            const val SHARE_OPTION = "shareOption"


            /**
             * 被静音的用户允许自行解除静音
             */
            const val UNMUTE_SELF_ENABLED = "unmuteSelfEnabled"

            /**
             * 记录所有有权限的用户是否可以开启自己的视频
             */
            const val TURN_ON_VIDEO_SELF_ENABLE = "turnOnVideoSelfEnabled"

            /**
             * 记录是否开启白板功能
             */
            const val WHITE_BOARD_OPTION = "whiteBoardOption"

            /**
             * 记录该会议是否开启静音
             */
            const val MUTED = "muted"


            /**
             * 记录该会议是否开启等候室
             */
            const val WAITING_ROOM_ENABLED = "waitingRoomEnabled"

            /**
             * 记录该会议是否上锁
             */
            const val LOCKED = "locked"


            /**
             * 入会提示音以及离会提示音
             */

            const val JOIN_AND_LEAVE_NOTICE_TYPE = "endpointStatusUpdateNoticeType"


            //进场是否静音
            const val JOIN_AUTO_MUTE_TYPE = "autoMuteType"
        }
    }

    /**
     * Every property is var, so users held in members can be changed in place. Data-class equals
     * and hashCode use all properties, so once a flag such as isHandsUp changes, the user no
     * longer equals an earlier copy. Listener events such as onUserLeaved and onUserNameChanged
     * identify a user only by the uid string.
     */
    @Keep
    data class MaxMEUser(
        var uid: String,
        var userId: String,
        var openId: String,
        var nickname: String,
        var avatar: String,
        var platformType: String, // 终端类型
        var platformOSType: String, // 终端操作系统类型
        var audioEnabled: Boolean = true,
        var speakerEnabled: Boolean = true,
        var videoEnabled: Boolean = true,
        var desktopEnabled: Boolean = true,
        var role: RoleInfo,
        var isSelf: Boolean,
        var isLocalRecording: Boolean,
        var isHandsUp: Boolean = false,
        var handsUpTime: Long = 0L,
        var permissions: ArrayList<String>,
        var streamInfo: ArrayList<Int>
    )

    /**
     * onRolesUpdated delivers these in an ArrayList, so one event can change the roles of several
     * users. Each entry pairs the uid with fromUid and the new RoleInfo.
     */
    @Keep
    data class RoleUpdateInfo(
        var uid: String, var fromUid: String, var role: RoleInfo
    )

    /**
     * type uses the RoleType codes. This permissions list belongs to the role, separate from the
     * permissions list on MaxMEUser.
     */
    @Keep
    data class RoleInfo(
        // 1:orgnizer | 2:host | 3:participant
        var type: Int,
        var reason: Int,
        var updatedTime: Long,
        var permissions: ArrayList<String>,
    )

    /**
     * Both joinConference and createAndJoinConference return this inside VcsResult. option is
     * keyed by MeetingOptions, curRole uses RoleType codes, and meetingState holds the ShareSource
     * and its stateOwner.
     */
    @Keep
    data class ConferenceInfo(
        var meetingNumber: String,
        var topic: String,
        var password: String,
        var option: HashMap<String, Int>,
        var duration: Long,
        var meetingState: InitMeetingState,
        var isRejoin: Boolean,
        var curRole: Int,
        var sessionId: String,
        var meetingUid: String,
        var meetingOwnerUserId: String,
        var mainVenue: String,
        var contentState: MaxContentState
    )

    /**
     * The same pair is also delivered on its own through MeetingListener.onMeetingInfoUpdate.
     */
    @Keep
    data class InitMeetingState(
        var state: ShareSource, var stateOwner: String
    )

    /**
     * close defaults to false. nickName is nullable but has no default, so every constructor call
     * must pass it, even as null.
     */
    @Keep
    data class VCSBenefitInfo(
        var sessionId: String,
        var roomNo: String,
        var close: Boolean = false,
        var reason: BenefitInfoReason,
        var nickName: String?,
    )

    /**
     * Every field has a default, so BenefitInfoReason() gives all zeros and an empty message.
     * message can also be set to null.
     */
    data class BenefitInfoReason(
        var type: Int = 0,
        var id: Long = 0,
        var maxTime: Int = 0,
        var willCloseTime: Int = 0,
        var createTime: Long = 0L,
        var expiredTime: Long = 0L,
        var message: String? = ""
    )

    /**
     * The defaults describe camera view, no watermark and empty ids, so ViewSetting() is a usable
     * value before onViewSettingUpdate delivers a real one.
     */
    @Keep
    data class ViewSetting(
        var viewState: ShareSource = ShareSource.Video,
        var enableWatermark: Boolean = false,
        var endpointId: String = "",
        var userId: String = "",
        var nickName: String = "",
        var sessionId: String = ""
    )

    /**
     * data is nullable, so a result can carry a code and a message without any payload. extraData
     * holds extra string pairs, or null.
     */
    data class VcsResult<T>(
        val code: Int, val data: T?, val message: String?, val extraData: Map<String, String>?
    )

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface MeetingListener {

        /** 用户加入事件 */
        fun onUserJoined(user: MaxMEUser) {

        }

        /** 重连成功后，返回所有人员 */
        fun onUsers(users: CopyOnWriteArrayList<MaxMEUser>) {

        }

        /** 用户离开事件 */
        fun onUserLeaved(uid: String) {

        }

        /** 用户名变更事件 */
        fun onUserNameChanged(uid: String, nickname: String) {

        }
        /** 被踢出 */
        fun onUserKickOut(uid: String) {

        }

        /** 离开会议完成 */
        fun onQuitCompleted(result : Int){

        }

        /**
         * Takes no arguments, unlike onQuitCompleted, which receives an Int result.
         */
        fun onDismissMeeting(){

        }


        /** 会议信息更新，共享信息告知 */
        fun onMeetingInfoUpdate(state: InitMeetingState) {

        }

        /** 视图信息更新 */
        fun onViewSettingUpdate(modeSetting: ViewSetting) {

        }

        /** 房间信息/名字变更事件 */
        fun onRoomInfoUpdate(roomName: String, password: String) {

        }

        /** 版面信息变更事件 */
        fun onLayoutChanged(layout: String) {

        }

        /**
         * 创建快速会议回调
         * @param result
         */
        fun onCreateAndJoinConference(result: VcsResult<ConferenceInfo>) {}

        /**
         * 加入会议回调
         * @param result
         */
        fun onJoinConference(result: VcsResult<ConferenceInfo>) {}

        fun onDevicePerformancePoor(performanceType: MaxPerformanceType) {

        }

    }

    /**
     * All four methods have empty default bodies.
     */
    interface FetchListener {

        /** vcs网关变更事件/收到gw过期事件 */
        fun onFetchGateways() {

        }

        /** 获取邀请链接 */
        fun onFetchInviteUrl() {

        }

        /**
         * 获取会议详情
         */
        fun onFetchMeetingDetail() {}

        /**
         * @param permission 用户拒绝过权限时
         * */
        fun updateDeniedPermissions(permission: String) {}
    }

    /**
     * The single method is abstract and the interface is not a fun interface. Kotlin code
     * therefore cannot pass a lambda for it and must use an object expression. type is expected to
     * be one of the BenefitType codes.
     */
    interface BenefitListener {
        /** 权益变更消息下发 */
        fun onBenefitMsg(type: Int, benefitInfo: VCSBenefitInfo)
    }

    /**
     * Every method has an empty default body. The hands-up, hands-down, permit and reject events
     * each carry an operationTime Long before the uid.
     */
    interface RoleListener {


        /** 会议选项更新 */
        fun onOptionsUpdated(fromUid: String, operationTime: Long, options: Map<String, Int>) {

        }

        /** 发言申请被拒绝 */
        fun onUserRejectSpeaking(operationTime: Long, uid: String) {

        }

        /** 主会场变更 */
        fun onMainVenueChanged(uid: String, fromUid: String) {

        }


        fun onUserHandsDown(operationTime: Long, uid: String) {}
        fun onUserPermitSpeaking(operationTime: Long, uid: String) {}
        fun onUserHandsUp(operationTime: Long, uid: String) {}
        /**
         * A single call can report several role changes, one RoleUpdateInfo per affected user.
         */
        fun onRolesUpdated(roleUpdateInfos: ArrayList<RoleUpdateInfo>) {}
        fun onPermissionsUpdated(uuid: String, permissions: ArrayList<String>) {}

    }

    /**
     * Both methods are abstract, so every implementer must handle a result as well as the close
     * event.
     */
    interface BannerListener {
        fun onBannerResult(result : BannerResult)

        fun onBannerClosed()
    }

    /**
     * All five methods are abstract, so an implementer must override each waiting-room event even
     * if it ignores some.
     */
    interface WaitingRoomListener {
        fun onJoinFailed(data: WaitingRoomJoinSessionFailInfo)


        fun onLeft(data: WaitingRoomLeaveInfo)

        fun onMemberEntered(data: WaitingRoomMember)

        fun onSelfDataUpdated(data: WaitingRoomSelfData)

        /** 准入状态变更 */
        fun onAdmitStatusChanged(success: Boolean, reason: String?)
    }

    /**
     * status and reason are plain Ints with no constants declared in this interface. Both methods
     * default to empty.
     */
    interface RecordListener {

        fun onCloudRecordStatus(status: Int, operatorUid: String, reason: Int) {

        }

        fun onLocalRecordStateChanged(uid: String, isOpen: Boolean) {

        }
    }

    /**
     * The only method is abstract. It receives a behavior string and the text to display for it.
     */
    interface ParamListener {
        fun onUnhandledMessage(behavior: String, displayText: String)
    }

    /**
     * Every method has an empty default body. Reconnect, connect and disconnect events are
     * reported per MaxMediaType, so one media type can drop while another stays up.
     */
    interface ConnectionListener {
        fun onSignalConnected() {}

        /**
         * Carries a progress percent together with a raw JSON string, which the receiver parses
         * itself.
         */
        fun onChecking(percent: Int, json: String) {}

        fun onReconnecting(type: MaxMediaType) {}

        fun onConnect(type: MaxMediaType) {}

        fun onDisconnect(type: MaxMediaType) {}

        /**
         * Reports a signal level for one uid at a time rather than for the whole room.
         */
        fun onNetworkSignalChanged(uid: String, level: Int) {}
    }

    /**
     * All three methods are abstract. They report the members who have not joined the session.
     */
    interface SessionMemberListener {
        /**
         * Unlike the added and removed events, this one carries no total, so a count kept by the
         * receiver stays the same on updates.
         */
        fun onUnJoinMemberUpdated(member: SessionMember)
        /**
         * total is the number of members not joined and is nullable, so a member can be reported
         * without it. Handle null before using it.
         */
        fun onUnJoinMemberRemoved(total: Int?, member: SessionMember)
        /**
         * As on removal, total may be null, so a receiver that keeps a count must decide what to
         * do when none is given.
         */
        fun onUnJoinMemberAdded(total: Int?, member: SessionMember)
    }
}
