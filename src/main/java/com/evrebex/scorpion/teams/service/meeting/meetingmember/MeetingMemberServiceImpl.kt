/*
 * Receives meeting, role, connection, media, video and network callbacks from the meeting and
 * media engines, logs them, and turns most of them into action objects that get this instance.
 * Member and state changes go to the service thread through submitOnServiceThread, and dialog work
 * goes through submitDelayed. startServices must run first: it loads the member list into
 * meetingInfo, registers with all six listener sets, seeds the recording uids and subscribes to
 * meeting state. onStop undoes the registration, resets bad-network tracking and queues dialog
 * dismissal. The stores, the dialog fields and the bad-network fields are shared with those
 * actions.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import android.content.Context
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.ui.dialog.customdialog.OneButtonDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonCheckboxDialog
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.StringUtils
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCameraStateReason
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledExecutorService

/**
 * Both executors go to ObservableService. The stores are internal so that the action classes,
 * which are built with this instance, can read and change them directly.
 */
class MeetingMemberServiceImpl(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    internal val context: Context, // 上下文
    internal val mediaEngine: MediaApi, // 媒体引擎
    internal val meetingEngine: IMeetingEngine, // 会议接口
    internal val meetingInfo: MeetingStateStore, // 本会议信息
    internal val selfConfig: LocalMediaState, // 本地媒体状态存储
    internal val dialogInfo: DialogStore, // 自定义Dialog内容
    internal val netInfo: NetworkState, // 网络状态信息
    internal val contextModule: ActivityTracker,
    internal val localRecordInfo: LocalRecordingStore,
    internal val voteInfo: VoteState,
    private val meetingViewConfig: MeetingViewState
) : ObservableService(serviceThread, workerThread),
    MemberStateListener,
    IMeetingEngine.MeetingListener,
    IMeetingEngine.RoleListener,
    IMeetingEngine.ConnectionListener,
    MediaApi.MediaEventListener,
    MediaApi.VideoEventListener,
    MediaApi.NetworkEventListener {

    companion object {
        internal const val TAG = "MeetingMemberServiceImpl"
    }

    /**
     * Dialog references reachable by the actions that receive this service. They start as null.
     */
    internal var oneButtonDialog: OneButtonDialog? = null
    internal var twoButtonCheckboxDialog: TwoButtonCheckboxDialog? = null
    internal var twoButtonDialog: TwoButtonDialog? = null
    internal var pendingTwoButtonDialog: TwoButtonDialog? = null

    /**
     * State for bad-network tracking. resetBadNetworkCheck sets badNetworkStartTime back to 0 and
     * cancels the pending toast.
     */
    internal var currentToast: ToastManager.ScheduledToast? = null
    internal var badNetworkStartTime: Long = 0

    /**
     * 重置网络差检测状态
     */
    internal fun resetBadNetworkCheck() {
        // Clearing the start time first means the next bad signal starts a new timing window
        // rather than continuing the old one.
        badNetworkStartTime = 0
        currentToast?.cancel()
    }

    override fun onUserHandsDown(time: Long, uid: String) {
        Logger.warn(TAG, "onUserHandsDown time $time uid $uid")
        // Lowering a hand goes through the same path as raising one, with the flag false, so the
        // hand state and its timestamp are both updated on the service thread.
        updateHandsState(uid, false, time)
    }

    override fun onUserPermitSpeaking(time: Long, uid: String) {
        Logger.warn(TAG, "onUserPermitSpeaking time $time uid $uid")
        // The raised hand is cleared for any uid. The OPEN_MIC and MAIN_VENUE dialog types are
        // then requested in that order, before the self check.
        updateHandsState(uid, false, time)
        dialogInfo.showDialog(DialogStore.DialogType.OPEN_MIC)
        dialogInfo.showDialog(DialogStore.DialogType.MAIN_VENUE)
        // Both isSelf and a matching uid are required, so permission granted to another member
        // changes no local media state and shows no toast.
        val self = meetingInfo.members.firstOrNull { m ->
            m.isSelf && m.uid == uid
        }
        if (self != null) {
            selfConfig.setMediaStatus(OpenMode.NORMAL_OPEN)
            ToastManager.show(
                context,
                context.getString(R.string.host_permit_request_speaking),
                ToastManager.ToastPosition.CENTER
            )
        }
    }

    override fun onUserRejectSpeaking(time: Long, uid: String) {
        Logger.warn(TAG, "onUserRejectSpeaking time $time uid $uid")
        updateHandsState(uid, false, time)
        // As with permission, the rejection toast appears only when the uid is the local member.
        // The hand is lowered for everyone.
        val self = meetingInfo.members.firstOrNull { m ->
            m.isSelf && m.uid == uid
        }
        if (self != null) {
            ToastManager.show(
                context,
                context.getString(R.string.host_reject_request_speaking),
                ToastManager.ToastPosition.CENTER
            )
        }
    }

    override fun onUserHandsUp(time: Long, uid: String) {
        Logger.warn(TAG, "onUserHandsUp time $time uid $uid")
        updateHandsState(uid, true, time)
    }

    override fun onPermissionsUpdated(uuid: String, permissions: ArrayList<String>) {
        Logger.warn(TAG, "onPermissionUpdate uuid $uuid permissions $permissions")
        // The permission list is handed to the action as received. It is not copied here.
        submitOnServiceThread(SetMemberListAction(this, uuid, permissions))
    }

    override fun onRolesUpdated(roleUpdateInfos: ArrayList<IMeetingEngine.RoleUpdateInfo>) {
        Logger.warn(TAG, "onUserRoleUpdate")
        submitOnServiceThread(RoleUpdateAction(this, roleUpdateInfos))
    }

    override fun onRequestUnmuteMic(
        operationTime: Long,
        fromUid: String,
        fromUserId: String,
        autoAccept: Boolean
    ) {
        Logger.warn(
            TAG,
            "onAudioUnmuteRequest operationTime: $operationTime fromUid $fromUid fromUserId $fromUserId autoAccept $autoAccept isInAppFront ${contextModule.isForeground}"
        )
        // With auto-accept while the app is in the background, the request is dropped rather than
        // deferred. Nothing is queued and no dialog is shown.
        if (autoAccept) {
            if (!contextModule.isForeground) {
                return
            }
            submitDelayed(DismissAndAutoOpenAction(this))
        } else {
            // 弹出对话框给用户二次确认
            showRequestOpenAudioDialog(fromUid)
        }
    }

    override fun onActiveAudiosChanged(uidArr: Array<String>) {
        Logger.warn(TAG, "onActiveAudioChanged uidArr size ${uidArr.size}")
        // An empty array returns early, so SetFirstUidLambda never receives an empty array. Only
        // element 0 is logged.
        if (uidArr.isEmpty()) {
            return
        }
        Logger.debug(TAG, "onActiveAudioChanged uid ${uidArr[0]}")
        submitOnServiceThread(SetFirstUidLambda(this, uidArr))
    }

    override fun onViewStateChanged(uid: String, pid: Int, state: Boolean) {
        Logger.warn(TAG, "onRemoteVideoFirstFrameRender user uid $uid streamIndex $pid enable: $state")
        submitOnServiceThread(RemoteVideoFrameAction(this, uid, pid, state))
    }

    override fun onRemoteMuteChanged(
        uuid: String,
        operatorUUID: String,
        operatorUserID: String,
        operatorNickname: String,
        isOpen: Boolean
    ) {
        Logger.warn(
            TAG,
            "onAudioOpen $uuid open audio = $isOpen operatorUUID $operatorUUID operatorUserID $operatorUserID operatorNickname $operatorNickname"
        )
        // The argument order is isOpen, target uuid, then operator uuid. The operator user id and
        // nickname are only logged.
        submitOnServiceThread(SelfMemberUpdateLambda(this, isOpen, uuid, operatorUUID))
    }

    override fun onMuteAllExcept(
        excludedUUIDs: Set<String>,
        operatorUUID: String,
        operatorUserID: String,
        operatorNickname: String,
        isOpen: Boolean
    ) {
        Logger.warn(
            TAG,
            "onAudioOpenAll excludedUUIDs: $excludedUUIDs operatorUUID: $operatorUUID operatorUserID: $operatorUserID, operatorNickname: $operatorNickname isOpen: $isOpen"
        )
        // excludedUUIDs names the members left out of the mute or unmute. The operator is passed
        // so the action can tell who triggered it.
        submitOnServiceThread(MicMuteAllLambda(this, isOpen, excludedUUIDs, operatorUUID))
    }

    override fun onCameraStateChanged(
        uid: String,
        operatorUuid: String,
        operatorUserId: String,
        reason: MaxCameraStateReason,
        open: Boolean
    ) {
        Logger.warn(
            TAG,
            "on $uid open video = $open reason: $reason operatorUuid $operatorUuid operatorUserId $operatorUserId"
        )
        // The camera state reason and the operator user id are only logged. They are not passed to
        // VideoOpenAction.
        submitOnServiceThread(VideoOpenAction(this, open, uid, operatorUuid))
    }

    override fun onSpeakerOpenChanged(uid: String, fromId: String, open: Boolean) {
        Logger.warn(TAG, "onAudioSpeakerOpen uid: $uid open speaker, from $fromId isOpen = $open")
        submitOnServiceThread(SpeakerToggleAction(this, uid, open, fromId))
    }

    /**
     * speakers may be null. The null goes to SpeakerStateLambda unchanged, and the log then prints
     * null for the size.
     */
    override fun onAllSpeakerOpenChanged(speakers: Array<out String>?, fromId: String, isOpen: Boolean) {
        Logger.warn(TAG, "onAudioSpeakerAllOpen excludeIds size ${speakers?.size} from $fromId isOpen = $isOpen")
        submitOnServiceThread(SpeakerStateLambda(this, isOpen, speakers, fromId))
    }

    /**
     * Unlike the other callbacks, this one forwards each volume level without logging.
     */
    override fun onSpeakerVolumeChanged(uid: String, level: Int) {
        submitOnServiceThread(UpdateSpeakerVolumeAction(this, uid, level))
    }

    /**
     * Sticks the member on top of the list, or releases it.
     */
    override fun setMemberSticky(uid: String, sticky: Boolean) {
        // ApplyVideoStateAction takes sticky before uid. Keep that order if the signature changes.
        submitOnServiceThread(ApplyVideoStateAction(this, sticky, uid))
    }

    private fun showRequestOpenAudioDialog(fromUid: String) {
        Logger.warn(TAG, "showRequestOpenAudioDialog uid $fromUid")
        // In the background this returns before hiding other dialogs, so existing dialogs stay
        // untouched when no request dialog will follow.
        if (!(contextModule.isForeground)) {
            return
        }
        Logger.warn(TAG, "showRequestOpenAudioDialog uid: $fromUid")
        // 因为需要弹窗，这里先把共他弹窗都隐藏
        dialogInfo.showDialog(DialogStore.DialogType.UNSPECIFIED)
        submitDelayed(
            ShowRequestOpenAudioDialogAction(this)
        )
    }

    /**
     * 主会场变更回调
     *
     * @param uid 用户id
     * @param fromUid 发起方用户id
     */
    override fun onMainVenueChanged(uid: String, fromUid: String) {
        // The new main venue uid is checked on the service thread. fromUid is only logged.
        Logger.debug(
            TAG, "onMainVenueChanged uid: $uid fromUid $fromUid"
        )
        submitOnServiceThread(
            MainVenueCheckAction(this, uid)
        )
    }

    /**
     * Constant value returned for every call.
     */
    override val priority: Int
        get() = 3750

    override fun onMicrophoneVolumeChanged(volume: Int) {
        submitOnServiceThread(UpdateMemberVolumeAction(this, volume))
    }

    /**
     * The code argument is ignored. The removals mirror the six registrations in startServices.
     */
    override fun onStop(code: Int) {
        Logger.warn(TAG, "meeting member service stopped")
        meetingEngine.removeMeetingListener(this)
        meetingEngine.removeRoleListener(this)
        meetingEngine.removeConnectionListener(this)
        mediaEngine.removeMediaEventListener(this)
        mediaEngine.removeVideoListener(this)
        mediaEngine.removeNetworkListener(this)
        // Clears the timing state and any pending network toast before the dialogs are dismissed.
        resetBadNetworkCheck() // 重置网络差检测状态
        // Dismissal is queued through submitDelayed, the same path that shows the dialogs.
        submitDelayed(
            DismissAllDialogsAction(this)
        )
    }

    /**
     * 请求开启视频
     *
     * @param operationTime 操作时间戳
     * @param fromUuid      发送方uuid
     * @param fromUserId    发送方用户id
     * @param nickName      发送方用户名
     * @param autoAccept    是否自动接收
     */
    override fun onRequestTurnOnVideo(
        operationTime: Long,
        fromUuid: String,
        fromUserId: String,
        nickName: String,
        autoAccept: Boolean
    ) {
        Logger.warn(
            TAG,
            "onRequestTurnOnVideo operationTime: $operationTime fromUuid $fromUuid fromUserId $fromUserId autoAccept $autoAccept isInAppFront ${contextModule.isForeground}"
        )
        // Mirrors onRequestUnmuteMic. In the background an auto-accepted video request is dropped,
        // and otherwise a delayed action handles it with no confirmation dialog.
        if (autoAccept) {
            if (!(contextModule.isForeground)) {
                return
            }
            submitDelayed(
                DismissAndAutoCloseAction(this)
            )
        } else {
            // 弹出对话框给用户二次确认
            showRequestOpenVideoDialog(fromUuid)
        }
    }

    override fun onActiveVideoSourceChanged(uid: String) {
        Logger.warn(TAG, "onActiveVideoUserChanged uid $uid")
        // The uid of the new active video source is stored on the service thread.
        submitOnServiceThread(SetActiveUidLambda(this, uid))
    }

    override fun onActiveVideoEnabled(activeId: Int, uid: String, enabled: Boolean) {
        Logger.warn(
            TAG,
            "onActiveVideoEnabled uid $uid activeId $activeId enable $enabled"
        )
        // activeId and uid are passed in the order uid, activeId, enabled.
        submitOnServiceThread(ActiveVideoEnabledLambda(this, uid, activeId, enabled))
    }

    override fun onActiveVideoFirstFrameRendered(frame: Boolean) {
        Logger.warn(TAG, "onActiveVideoFirstFrameRender rendered $frame")
        submitOnServiceThread(FirstFrameRenderLambda(this, frame))
    }

    override fun onRejectTurnOnVideo(fromUuid: String) {
        Logger.debug(TAG, "onRejectTurnOnVideo fromUuid $fromUuid")
        // The toast needs the rejecting member in meetingInfo.members. An unknown uid gives no
        // feedback. The nickname is shortened by StringUtils.ellipsize before formatting.
        val member = findMemberByUid(fromUuid)
        member?.let {
            ToastManager.show(
                context,
                context.getString(
                    R.string.member_reject_open_video,
                    StringUtils.ellipsize(it.getNicknameValue())
                ),
                ToastManager.ToastPosition.CENTER
            )
        }
    }

    override fun onRejectedUnmuteMic(fromUid: String) {
        Logger.warn(TAG, "onAudioUnmuteReject fromUid $fromUid")
        // Same lookup and toast pattern as the video rejection, using the audio rejection string.
        val member = findMemberByUid(fromUid)
        member?.let {
            ToastManager.show(
                context,
                context.getString(
                    R.string.member_reject_open_audio,
                    StringUtils.ellipsize(it.getNicknameValue())
                ),
                ToastManager.ToastPosition.CENTER
            )
        }
    }

    /**
     * 按阈值把数值映射为 0~5 级
     */
    internal fun toNetworkLevel(signal: Int): Int {
        // Compares against ascending thresholds and returns the first level whose bound is not
        // reached. For example, a signal of 10000 fails the checks below 1638.35 and 6553.4,
        // passes below 13106.8, and so gives level 2. Any value of 26213.6 or more gives 5, and a
        // negative value gives 0.
        val value = signal.toDouble()
        return when {
            value < 1638.3500000000001 -> 0
            value < 6553.400000000001 -> 1
            value < 13106.800000000001 -> 2
            value < 19660.2 -> 3
            value < 26213.600000000002 -> 4
            else -> 5
        }
    }

    override fun onNetworkSignalChanged(uuid: String, signal: Int) {
        Logger.warn(TAG, "onNetworkQualityChanged signal: $signal")
        // The raw signal is passed on. The level mapping and bad-network timing are left to
        // NetworkBadCheckAction.
        submitOnServiceThread(NetworkBadCheckAction(this, uuid, signal))
    }

    /**
     * 弹出跟随主会场打开音频的提示框
     */
    internal fun showMainVenueOpenAudioDialog(videoEnable: Boolean) {
        Logger.warn(TAG, "showMainVenueOpenAudioDialog videoEnable $videoEnable")
        // Other dialogs are hidden before the foreground check, so in the background they are
        // still dismissed even though no main-venue dialog follows.
        dialogInfo.showDialog(DialogStore.DialogType.UNSPECIFIED)
        if (!contextModule.isForeground) {
            return
        }
        submitDelayed(
            ShowMainVenueDialogAction(this, videoEnable)
        )
    }

    override fun onUserLeaved(uid: String) {
        Logger.warn(TAG, "onUserLeaved uid $uid")
        // Removal of the departed member happens on the service thread, so it is ordered with the
        // other member-list updates.
        submitOnServiceThread(ApplyMeetingIdAction(this, uid))
    }

    override fun onUserJoined(user: IMeetingEngine.MaxMEUser) {
        Logger.warn(
            TAG,
            "onUserJoined user uid ${user.uid} name ${user.nickname} isLocalRecording ${user.isLocalRecording}"
        )
        // The whole user object goes to the action, including its local recording flag.
        submitOnServiceThread(RecordingStateAction(this, user))
    }

    override fun onUsers(users: CopyOnWriteArrayList<IMeetingEngine.MaxMEUser>) {
        Logger.warn(TAG, "onUsers members size ${users.size}")
        // The full user list is passed to the action for a bulk update of meetingInfo.members.
        submitOnServiceThread(UpdateMembersAction(this, users))
    }

    override fun onUserNameChanged(uid: String, name: String) {
        Logger.warn(TAG, "onUserNameChanged uid $uid name $name")
        // The rename is applied on the service thread to the member matching uid.
        submitOnServiceThread(SetMemberValueAction(this, uid, name))
    }

    /**
     * 同步当前在线成员变化
     */
    private fun syncMembers() {
        // If the engine has no member list, map returns null and meetingInfo.members is left as it
        // was. Otherwise each engine user is wrapped in MeetingMember and sorted by
        // MemberOrderComparator.
        val newMembers = meetingEngine.members?.map { m -> MeetingMember(m) }?.sortedWith(
            MemberOrderComparator()
        )
        // The sorted result is wrapped in a new ArrayList before it is assigned to the store.
        newMembers?.let { meetingInfo.members = ArrayList(it) }
    }

    /**
     * In the background this returns without queuing anything.
     */
    private fun showLoadingDialog(uid: String) {
        if (!(contextModule.isForeground)) {
            return
        }
        submitDelayed(
            ShowLoadingDialogAction(this, uid)
        )
    }

    private fun showRequestOpenVideoDialog(fromUid: String) {
        Logger.warn(TAG, "showRequestOpenVideoDialog uid $fromUid")
        if (!(contextModule.isForeground)) {
            return
        }
        // 因为需要弹窗，这里先把共他弹窗都隐藏
        dialogInfo.showDialog(DialogStore.DialogType.UNSPECIFIED)
        // The sender uid goes to the delayed action so the dialog can refer to the requester.
        submitDelayed(
            ShowRequestOpenVideoDialogAction(this, fromUid)
        )
    }

    /**
     * Linear scan that returns the first member whose uid matches. It returns null when no member
     * matches, and only the first entry when a uid appears twice.
     */
    internal fun findMemberByUid(uid: String): MeetingMember? {
        return meetingInfo.members.firstOrNull { m ->
            m.uid == uid
        }
    }

    /**
     * Returns the first member flagged isSelf, or null if the list has none, for example before
     * syncMembers has filled it.
     */
    internal fun findSelfMember(): MeetingMember? {
        return meetingInfo.members.firstOrNull { m ->
            m.isSelf
        }
    }

    private fun updateHandsState(
        uid: String,
        newState: Boolean,
        updateTime: Long
    ) {
        // The action takes uid, time and then state. The timestamp travels with the state so the
        // action receives the order of hand changes.
        submitOnServiceThread(UpdateMemberVideoAction(this, uid, updateTime, newState))
    }

    override fun startServices() {
        // The member list is loaded before any listener is added, so callbacks that look members
        // up find the current list.
        syncMembers()
        meetingEngine.addMeetingListener(this)
        meetingEngine.addRoleListener(this)
        meetingEngine.addConnectionListener(this)

        mediaEngine.addMediaEventListener(this)
        mediaEngine.addVideoListener(this)
        mediaEngine.addNetworkListener(this)

        // Runs after syncMembers, so the recording uids are derived from the freshly synced
        // members.
        localRecordInfo.updateRecordingUids(meetingInfo.members)

        // observeOn moves delivery of meeting state changes to the Android main thread before
        // MeetingStateListener handles them.
        val observable = meetingInfo.meetingStateObservable
            .observeOn(AndroidSchedulers.mainThread())
        subscribe2(observable, MeetingStateListener(this))
    }
}
