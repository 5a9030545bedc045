// Stand-in for the native half of com.fenranor.maxme.nativeimp.RoomJNI (libmaxme.so) and the meeting
// server behind it: rooms, members, roles and permissions, options, local and remote media state,
// subscriptions, content share, cloud record and the plan's session time limit. Results and observer
// events go out on the engine thread (MaxEngineHost); the companion's hooks play the other
// participants and the server for tests and the app host.
package com.fenranor.maxme.stubs

import android.view.SurfaceView
import com.fenranor.maxme.model.MaxAudioFocusChangedType
import com.fenranor.maxme.model.MaxBenefitInfo
import com.fenranor.maxme.model.MaxBenefitMsgType
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxCameraStateReason
import com.fenranor.maxme.model.MaxConnectionState
import com.fenranor.maxme.model.MaxContentExperience
import com.fenranor.maxme.model.MaxContentState
import com.fenranor.maxme.model.MaxJoinOption
import com.fenranor.maxme.model.MaxLeaveReason
import com.fenranor.maxme.model.MaxLiveState
import com.fenranor.maxme.model.MaxLiveStatus
import com.fenranor.maxme.model.MaxMediaPattern
import com.fenranor.maxme.model.MaxMediaType
import com.fenranor.maxme.model.MaxMeetVideoCtrl
import com.fenranor.maxme.model.MaxMember
import com.fenranor.maxme.model.MaxNetworkDirection
import com.fenranor.maxme.model.MaxPerformanceType
import com.fenranor.maxme.model.MaxPlatform
import com.fenranor.maxme.model.MaxResolution
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxRole
import com.fenranor.maxme.model.MaxRoleReason
import com.fenranor.maxme.model.MaxRoleType
import com.fenranor.maxme.model.MaxRoomInfo
import com.fenranor.maxme.model.MaxSubscribeItem
import com.fenranor.maxme.model.MaxViewSetting
import com.fenranor.maxme.model.MaxViewStretch
import com.fenranor.maxme.model.RoleDetail
import com.fenranor.maxme.nativeimp.RoomJNI
import com.fenranor.maxme.observer.MaxAudioObserver
import com.fenranor.maxme.observer.MaxBenefitObserver
import com.fenranor.maxme.observer.MaxCloudRecordObserver
import com.fenranor.maxme.observer.MaxContentObserver
import com.fenranor.maxme.observer.MaxLiveObserver
import com.fenranor.maxme.observer.MaxLocalRecordObserver
import com.fenranor.maxme.observer.MaxRoleObserver
import com.fenranor.maxme.observer.MaxRoomObserver
import com.fenranor.maxme.observer.MaxVideoObserver
import java.io.File
import java.util.UUID
import java.util.concurrent.Future
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(RoomJNI::class)
class ShadowRoomJNI {
    // ——— meeting ———
    @Implementation
    fun create(option: MaxJoinOption, complete: MaxCallback): Unit = synchronized(lock) {
        val refused = refuseEntry() ?: run {
            val no = option.no.ifEmpty { (100000000 + rooms.size + 1).toString() }
            if (rooms.containsKey(no)) return@run ret(CODE_CONFLICT, "meeting $no exists")
            val room = Room(no, option.topic, option.password, option.masterPassword)
            rooms[no] = room
            enter(room, option, MaxRoleType.ROLE_ORGANIZER, complete)
            null
        }
        if (refused != null) reply(complete, refused)
    }

    @Implementation
    fun join(option: MaxJoinOption, complete: MaxCallback): Unit = synchronized(lock) {
        val refused = refuseEntry() ?: run {
            val room = rooms[option.no] ?: return@run ret(CODE_NOT_FOUND, "meeting ${option.no} not found")
            if (room.info.password.isNotEmpty() && room.info.password != option.password) {
                return@run ret(CODE_FORBIDDEN, "wrong password")
            }
            if (room.options["locked"] == 1) return@run ret(CODE_FORBIDDEN, "meeting locked")
            if (MaxEngineHost.token in room.banned) return@run ret(CODE_FORBIDDEN, "removed from this meeting")
            if (room.options["waitingRoomEnabled"] == 1 && selfWaitingId() !in room.admitted) return@run waitingRoom(room)
            enter(room, option, MaxRoleType.ROLE_VIEWER, complete)
            null
        }
        if (refused != null) reply(complete, refused)
    }

    @Implementation
    fun cancelJoin(): MaxRet = synchronized(lock) {
        if (current != null) quit()
        ret(0)
    }

    @Implementation
    fun leave(complete: MaxCallback): Unit = synchronized(lock) {
        if (current == null) return@synchronized reply(complete, ret(CODE_NOT_FOUND, "not in a meeting"))
        quit()
        reply(complete, ret(0))
    }

    @Implementation
    fun dismiss(complete: MaxCallback): Unit = synchronized(lock) {
        val room = current ?: return@synchronized reply(complete, ret(CODE_NOT_FOUND, "not in a meeting"))
        if (!isHost(self)) return@synchronized reply(complete, ret(CODE_FORBIDDEN, "not a host"))
        reply(complete, ret(0))
        endRoom(room)
    }

    @Implementation
    fun dismissSession(sessionId: String, complete: MaxCallback): Unit = synchronized(lock) {
        val room = rooms.values.firstOrNull { it.info.id == sessionId }
            ?: return@synchronized reply(complete, ret(CODE_NOT_FOUND, "no session $sessionId"))
        reply(complete, ret(0))
        endRoom(room)
    }

    @Implementation fun getRoomInfo(): MaxRoomInfo = synchronized(lock) { current?.info ?: MaxRoomInfo() }

    @Implementation
    fun setOptions(options: Map<String, Int>, complete: MaxCallback) = hostAction(complete) { room, me ->
        setOptions(room, options, me.uuid)
    }

    @Implementation
    fun updateRoomViewStatus(mediaPattern: MaxMediaPattern, complete: MaxCallback) =
        updateModeSetting(mediaPattern, emptyMap(), complete)

    @Implementation
    fun updateModeSetting(mediaPattern: MaxMediaPattern, settings: Map<String, Int>, complete: MaxCallback) =
        hostAction(complete) { room, me ->
            room.info.mediaPattern = mediaPattern
            val setting = MaxViewSetting().apply {
                viewState = mediaPattern
                enableWatermark = settings["enableWatermark"] == 1
                endpointId = me.uuid
                userId = me.userId
                nickName = me.nickName
                sessionId = room.info.id
            }
            room.event {
                roomObserver?.onMediaPattern(mediaPattern, me.uuid)
                roomObserver?.onModeSettingUpdate(setting)
            }
        }

    // ——— members and roles ———
    @Implementation
    fun requestSpeaking(complete: MaxCallback) = memberAction(complete) { room, me ->
        me.requestSpeaking = true
        me.requestSpeakingTime = now()
        val time = me.requestSpeakingTime
        room.event { roleObserver?.onRequestSpeaking(time, me.uuid) }
    }

    @Implementation
    fun revokeSpeakingRequest(complete: MaxCallback) = memberAction(complete) { room, me ->
        me.requestSpeaking = false
        room.event { roleObserver?.onRevokeSpeakingRequest(now(), me.uuid) }
    }

    @Implementation
    fun permitSpeaking(uuid: String, complete: MaxCallback) = hostAction(complete, uuid) { room, _ ->
        val target = room.members.getValue(uuid)
        target.requestSpeaking = false
        room.event { roleObserver?.onPermitSpeaking(now(), uuid) }
    }

    @Implementation
    fun rejectSpeaking(uuid: String, complete: MaxCallback) = hostAction(complete, uuid) { room, _ ->
        room.members.getValue(uuid).requestSpeaking = false
        room.event { roleObserver?.onRejectSpeaking(now(), uuid) }
    }

    /** Hosts rename anyone; a member renames itself while the allowSelfChangeNickname option is on. */
    @Implementation
    fun changeNickname(uuid: String, nickname: String, complete: MaxCallback): Unit = synchronized(lock) {
        val room = current ?: return@synchronized reply(complete, ret(CODE_NOT_FOUND, "not in a meeting"))
        val target = room.members[uuid] ?: return@synchronized reply(complete, ret(CODE_NOT_FOUND, "no member $uuid"))
        val allowed = isHost(self) || (target === self && room.options["allowSelfChangeNickname"] != 0)
        if (!allowed) return@synchronized reply(complete, ret(CODE_FORBIDDEN, "not allowed"))
        target.nickName = nickname
        reply(complete, ret(0))
        room.event { roleObserver?.onNickname(uuid, nickname) }
    }

    @Implementation
    fun kickUser(uuid: String, canRejoin: Boolean, complete: MaxCallback) = hostAction(complete, uuid) { room, me ->
        if (uuid == me.uuid) return@hostAction ret(CODE_FORBIDDEN, "can't kick yourself")
        val target = room.members.remove(uuid)!!
        if (!canRejoin) room.banned.add(target.userId)
        // LEAVE_BY_KICK is for the removed endpoint itself (its own uuid); the others see the member leave
        room.event { roomObserver?.onUserLeave(uuid, MaxLeaveReason.LEAVE_NORMAL) }
        null
    }

    @Implementation
    fun setMainVenue(uuid: String, isMainVenue: Boolean, complete: MaxCallback) = hostAction(complete, uuid) { room, me ->
        room.info.mainVenue = if (isMainVenue) uuid else ""
        val venue = room.info.mainVenue
        room.event { roleObserver?.onMainVenue(now(), venue, me.uuid, me.userId, me.nickName) }
    }

    /** Takes the host role with the meeting's host key. */
    @Implementation
    fun applyHost(key: String, complete: MaxCallback) = memberAction(complete) { room, me ->
        if (room.hostKey.isEmpty() || key != room.hostKey) return@memberAction ret(CODE_FORBIDDEN, "wrong host key")
        setRoles(room, me, me to MaxRoleType.ROLE_HOST, reason = MaxRoleReason.REASON_MANUAL_SET)
        null
    }

    @Implementation
    fun appointHost(uuid: String, complete: MaxCallback) = hostAction(complete, uuid) { room, me ->
        setRoles(room, me, room.members.getValue(uuid) to MaxRoleType.ROLE_HOST, reason = MaxRoleReason.REASON_MANUAL_SET)
    }

    @Implementation
    fun removeHost(uuid: String, complete: MaxCallback) = hostAction(complete, uuid) { room, me ->
        val target = room.members.getValue(uuid)
        if (target.role.type == MaxRoleType.ROLE_ORGANIZER) return@hostAction ret(CODE_FORBIDDEN, "organizer keeps the role")
        setRoles(room, me, target to MaxRoleType.ROLE_VIEWER, reason = MaxRoleReason.REASON_MANUAL_SET)
        null
    }

    /** Hands this member's role to another; this member becomes a viewer. */
    @Implementation
    fun transferRole(uuid: String, complete: MaxCallback) = hostAction(complete, uuid) { room, me ->
        val target = room.members.getValue(uuid)
        setRoles(room, me, target to me.role.type, me to MaxRoleType.ROLE_VIEWER, reason = MaxRoleReason.REASON_MANUAL_TRANSFER)
    }

    // ——— remote audio and video ———
    @Implementation
    fun muteRemoteMic(uuid: String, complete: MaxCallback) = hostAction(complete, uuid) { room, me ->
        room.members.getValue(uuid).audio = false
        room.event { audioObserver?.onAudioMuted(uuid, me.uuid, me.userId, me.nickName) }
    }

    /** Asks the member to unmute: the member answers (hook [memberRepliesUnmute]). */
    @Implementation
    fun unmuteRemoteMic(uuid: String, complete: MaxCallback) = hostAction(complete, uuid) { room, _ ->
        room.unmuteAsked.add(uuid)
    }

    @Implementation
    fun muteAll(joinWithMuted: Boolean, unmuteSelfEnabled: Boolean, complete: MaxCallback) = hostAction(complete) { room, me ->
        room.members.values.filter { it !== me }.forEach { it.audio = false }
        room.event { audioObserver?.onAudioMutedAll(setOf(me.uuid), me.uuid, me.userId, me.nickName) }
        setOptions(room, mapOf("muted" to 1, "unmuteSelfEnabled" to if (unmuteSelfEnabled) 1 else 0,
            "autoMuteType" to if (joinWithMuted) 1 else 0), me.uuid)
    }

    @Implementation
    fun unmuteAll(complete: MaxCallback) = hostAction(complete) { room, me ->
        room.unmuteAsked.addAll(room.members.keys - me.uuid)
        setOptions(room, mapOf("muted" to 0, "unmuteSelfEnabled" to 1), me.uuid)
    }

    @Implementation
    fun muteSpeaker(uid: String, complete: MaxCallback) = hostAction(complete, uid) { room, me ->
        room.members.getValue(uid).audioSpeaker = false
        room.event { audioObserver?.onAudioSpeakerMute(uid, me.uuid, me.userId, me.nickName) }
    }

    @Implementation
    fun unmuteSpeaker(uid: String, complete: MaxCallback) = hostAction(complete, uid) { room, me ->
        room.members.getValue(uid).audioSpeaker = true
        room.event { audioObserver?.onAudioSpeakerUnmute(uid, me.uuid, me.userId, me.nickName) }
    }

    @Implementation
    fun muteAllSpeaker(complete: MaxCallback) = hostAction(complete) { room, me ->
        room.members.values.filter { it !== me }.forEach { it.audioSpeaker = false }
        room.event { audioObserver?.onAudioSpeakerMuteAll(arrayOf(me.uuid), me.uuid, me.userId, me.nickName) }
    }

    @Implementation
    fun unmuteAllSpeaker(complete: MaxCallback) = hostAction(complete) { room, me ->
        room.members.values.forEach { it.audioSpeaker = true }
        room.event { audioObserver?.onAudioSpeakerUnmuteAll(arrayOf(me.uuid), me.uuid, me.userId, me.nickName) }
    }

    @Implementation
    fun turnOffRemoteCamera(uuid: String, complete: MaxCallback) = hostAction(complete, uuid) { room, me ->
        room.members.getValue(uuid).video = false
        room.event { videoObserver?.onVideoMuted(me.uuid, me.userId, me.nickName, uuid, MaxCameraStateReason.TOGGLE_CAMERA_BY_OTHER) }
    }

    /** Asks the member to turn the camera on: the member answers (hook [memberRepliesCamera]). */
    @Implementation
    fun turnOnRemoteCamera(uuid: String, complete: MaxCallback) = hostAction(complete, uuid) { room, _ ->
        room.cameraAsked.add(uuid)
    }

    @Implementation
    fun replyUnmuteMicRequest(accept: Boolean, complete: MaxCallback) = memberAction(complete) { room, me ->
        if (room.unmuteRequestFrom == null) return@memberAction ret(CODE_NOT_FOUND, "no unmute request")
        room.unmuteRequestFrom = null
        if (accept) setSelfAudio(room, true)
        null
    }

    @Implementation
    fun replyTurnOnCameraRequest(accept: Boolean, complete: MaxCallback) = memberAction(complete) { room, me ->
        if (room.cameraRequestFrom == null) return@memberAction ret(CODE_NOT_FOUND, "no camera request")
        room.cameraRequestFrom = null
        if (accept) setSelfVideo(room, true)
        null
    }

    // ——— local devices ———
    @Implementation fun muteLocalMicJNI(): Boolean = synchronized(lock) { setSelfAudio(current, false) }

    /** Refused while everyone is muted and members may not unmute themselves. */
    @Implementation
    fun unmuteLocalMicJNI(): Boolean = synchronized(lock) {
        val room = current
        if (room != null && !isHost(self) && room.options["muted"] == 1 && room.options["unmuteSelfEnabled"] == 0) return false
        setSelfAudio(room, true)
    }

    @Implementation fun restartLocalAudio() {
        audioRestarts++
    }

    @Implementation fun muteLocalCamera(): Boolean = synchronized(lock) { setSelfVideo(current, false) }

    /** Refused to members while the turnOnVideoSelfEnabled option is off. */
    @Implementation
    fun unmuteLocalCamera(): Boolean = synchronized(lock) {
        val room = current
        if (room != null && !isHost(self) && room.options["turnOnVideoSelfEnabled"] == 0) return false
        setSelfVideo(room, true)
    }

    @Implementation fun muteLocalSpeaker(): Boolean = synchronized(lock) { speakerOn = false; self?.audioSpeaker = false; true }

    @Implementation fun unmuteLocalSpeaker(): Boolean = synchronized(lock) { speakerOn = true; self?.audioSpeaker = true; true }

    @Implementation fun enableAudio(): Boolean { audioEnabled = true; return true }

    @Implementation fun disableAudio(): Boolean { audioEnabled = false; return true }

    @Implementation fun enableVideo(): Boolean { videoEnabled = true; return true }

    @Implementation fun disableVideo(): Boolean { videoEnabled = false; return true }

    @Implementation fun isVideoEnabled(): Boolean = videoEnabled

    @Implementation fun isVideoMuted(): Boolean = !cameraOn

    @Implementation
    fun regainAudioDeviceFocus(): Boolean {
        current?.event { audioObserver?.onAudioDeviceFocusRegain() }
        return audioEnabled
    }

    // ——— preview and subscriptions ———
    @Implementation
    fun addVideoPreviewJni(renderView: SurfaceView, viewId: Int): MaxRet = synchronized(lock) {
        previews[viewId] = renderView
        ret(0)
    }

    @Implementation
    fun removeVideoPreviewJni(viewId: Int): MaxRet = synchronized(lock) {
        if (previews.remove(viewId) == null) ret(CODE_NOT_FOUND, "no preview $viewId") else ret(0)
    }

    @Implementation
    fun subscribeVideoJni(uuid: String, renderView: SurfaceView, viewId: Int, res: MaxResolution, num: Int): MaxRet =
        synchronized(lock) {
            val room = current ?: return ret(CODE_NOT_FOUND, "not in a meeting")
            val member = room.members[uuid] ?: return ret(CODE_NOT_FOUND, "no member $uuid")
            subscriptions[viewId] = Subscription(uuid, renderView, res, num)
            if (member.video) room.event { videoObserver?.onVideoFirstFrameReady(uuid, num) }
            ret(0)
        }

    @Implementation
    fun subscribeVideos(items: ArrayList<MaxSubscribeItem>): MaxRet {
        for (item in items) {
            val view = item.renderView ?: return ret(CODE_NOT_FOUND, "no view for ${item.uuid}")
            val r = subscribeVideoJni(item.uuid, view, item.viewId, item.resolution, item.streamIndex)
            if (r.code != 0) return r
        }
        return ret(0)
    }

    @Implementation
    fun unsubscribeVideoJni(uuid: String, viewId: Int): MaxRet = synchronized(lock) {
        if (subscriptions[viewId]?.uuid != uuid) return ret(CODE_NOT_FOUND, "$uuid not on view $viewId")
        subscriptions.remove(viewId)
        ret(0)
    }

    @Implementation
    fun unsubscribeVideoByIndex(uuid: String, streamIndex: Int): MaxRet = synchronized(lock) {
        val removed = subscriptions.entries.removeIf { it.value.uuid == uuid && it.value.streamIndex == streamIndex }
        if (removed) ret(0) else ret(CODE_NOT_FOUND, "$uuid stream $streamIndex not subscribed")
    }

    @Implementation
    fun updateVideoUser(newUuid: String, oldUuid: String, renderView: SurfaceView, viewId: Int, resolution: MaxResolution): MaxRet =
        synchronized(lock) {
            val room = current ?: return ret(CODE_NOT_FOUND, "not in a meeting")
            if (subscriptions[viewId]?.uuid != oldUuid) return ret(CODE_NOT_FOUND, "$oldUuid not on view $viewId")
            if (!room.members.containsKey(newUuid)) return ret(CODE_NOT_FOUND, "no member $newUuid")
            subscriptions[viewId] = Subscription(newUuid, renderView, resolution, 0)
            room.event { videoObserver?.onVideoUserChanged(newUuid, oldUuid, viewId) }
            ret(0)
        }

    /** The active speaker's video: the first other member with the camera on (or self, if allowed). */
    @Implementation
    fun subscribeActiveVideo(renderView: SurfaceView, resolution: MaxResolution): MaxRet = synchronized(lock) {
        val room = current ?: return ret(CODE_NOT_FOUND, "not in a meeting")
        val id = ++lastRenderId
        setRoomJniId("setActiveId", id)
        val source = activeSource(room)
        room.event {
            videoObserver?.onActiveVideoEnabled(id, source, source.isNotEmpty())
            if (source.isNotEmpty()) {
                videoObserver?.onActiveVideoSource(id, source)
                videoObserver?.onActiveVideoFirstFrameReady(id)
            }
        }
        ret(0)
    }

    @Implementation
    fun unsubscribeActiveVideoJni(viewId: Int): MaxRet = synchronized(lock) {
        if (RoomJNI.getActiveId() != viewId) return ret(CODE_NOT_FOUND, "no active video $viewId")
        setRoomJniId("setActiveId", -1)
        ret(0)
    }

    @Implementation
    fun requireActiveVideoInfo(activeId: Int): Unit = synchronized(lock) {
        val room = current ?: return
        val source = activeSource(room)
        if (source.isNotEmpty()) room.event { videoObserver?.onActiveVideoSource(activeId, source) }
    }

    /** Refused unless another member is sharing content. */
    @Implementation
    fun subscribeActiveContent(renderView: SurfaceView): MaxRet = synchronized(lock) {
        val room = current ?: return ret(CODE_NOT_FOUND, "not in a meeting")
        if (room.contentSharer == null || room.contentSharer == self?.uuid) return ret(CODE_NOT_FOUND, "no content shared")
        val id = ++lastRenderId
        setRoomJniId("setContentActiveId", id)
        room.event { contentObserver?.onContentFirstFrameRender(id) }
        ret(0)
    }

    @Implementation
    fun unsubscribeActiveContentJni(activeId: Int): MaxRet = synchronized(lock) {
        if (RoomJNI.getContentActiveId() != activeId) return ret(CODE_NOT_FOUND, "no content $activeId")
        setRoomJniId("setContentActiveId", -1)
        ret(0)
    }

    // ——— content share ———
    /** Needs the media projection grant (ApiEngineJNI.setMediaProjectionPermissionResultData). */
    @Implementation
    fun startContentShare(): MaxRet = synchronized(lock) {
        val room = current ?: return ret(CODE_NOT_FOUND, "not in a meeting")
        if (MaxEngineHost.mediaProjectionData == null) return ret(CODE_FORBIDDEN, "no media projection grant")
        val sharer = room.contentSharer
        if (sharer != null && sharer != self!!.uuid) return ret(CODE_CONFLICT, "$sharer is sharing")
        setContent(room, self!!, MaxContentState.CONTENT_STATE_PLAY)
        ret(0)
    }

    @Implementation
    fun stopContentShare(): MaxRet = synchronized(lock) {
        val room = current ?: return ret(CODE_NOT_FOUND, "not in a meeting")
        if (room.contentSharer != self?.uuid) return ret(CODE_NOT_FOUND, "not sharing")
        setContent(room, self!!, MaxContentState.CONTENT_STATE_NONE)
        ret(0)
    }

    @Implementation fun pauseContentShare(complete: MaxCallback) = shareAction(complete, MaxContentState.CONTENT_STATE_PAUSE)

    @Implementation fun resumeContentShare(complete: MaxCallback) = shareAction(complete, MaxContentState.CONTENT_STATE_PLAY)

    @Implementation fun isContentSharing(): Boolean = synchronized(lock) { current?.let { it.contentSharer == self?.uuid } ?: false }

    @Implementation fun setContentShareExperience(mode: MaxContentExperience): MaxRet { contentExperience = mode; return ret(0) }

    // ——— cloud record and live ———
    @Implementation fun startCloudRecord(complete: MaxCallback) = recordAction(complete, 1)

    @Implementation fun stopCloudRecord(complete: MaxCallback) = recordAction(complete, 0)

    @Implementation fun startLiveStream(complete: MaxCallback) = liveAction(complete, MaxLiveState.LIVE_STATE_START)

    @Implementation fun stopLiveStream(complete: MaxCallback) = liveAction(complete, MaxLiveState.LIVE_STATE_STOP)

    // ——— observers ———
    @Implementation fun setRoomObserver(observer: MaxRoomObserver) { roomObserver = observer }
    @Implementation fun setRoleObserver(observer: MaxRoleObserver) { roleObserver = observer }
    @Implementation fun setAudioObserver(observer: MaxAudioObserver) { audioObserver = observer }
    @Implementation fun setVideoObserver(observer: MaxVideoObserver) { videoObserver = observer }
    @Implementation fun setContentObserver(observer: MaxContentObserver) { contentObserver = observer }
    @Implementation fun setLiveObserver(observer: MaxLiveObserver) { liveObserver = observer }
    @Implementation fun setBenefitObserver(observer: MaxBenefitObserver) { benefitObserver = observer }
    @Implementation fun setLocalRecordObserver(observer: MaxLocalRecordObserver) { localRecordObserver = observer }
    @Implementation fun setCloudRecordObserver(observer: MaxCloudRecordObserver) { cloudRecordObserver = observer }

    // ——— settings, reports and debugging: kept, read back ———
    @Implementation fun setLocalPreviewResolution(resolution: MaxResolution): MaxRet = setting("previewResolution", resolution)
    @Implementation fun enableLocalVideoPreviewMirror(enable: Boolean): MaxRet = setting("previewMirror", enable)
    @Implementation fun enableActiveVideoWithSelf(bEnable: Boolean): MaxRet = setting("activeVideoWithSelf", bEnable)
    @Implementation fun setPlayoutGain(gain: Float): MaxRet = setting("playoutGain", gain)
    @Implementation fun enableProcessAudio(enable: Boolean) { setting("processAudio", enable) }
    @Implementation fun setMeetVideoParam(ctrl: MaxMeetVideoCtrl, res: MaxResolution, value: Int): MaxRet = setting("meet/$ctrl/$res", value)

    @Implementation
    fun getMeetVideoParam(ctrl: MaxMeetVideoCtrl, res: MaxResolution): MaxRet =
        ret(0).apply { extras["value"] = (settings["meet/$ctrl/$res"] ?: 0).toString() }

    @Implementation
    fun setVideoStretch(uid: String, enable: Boolean, horizontalStretch: MaxViewStretch, portraitStretch: MaxViewStretch, canvasW: Int, canvasH: Int): MaxRet =
        setting("stretch/$uid", listOf(enable, horizontalStretch, portraitStretch, canvasW, canvasH))

    @Implementation
    fun setActiveVideoStretch(renderId: Int, enable: Boolean, horizontalStretch: MaxViewStretch, portraitStretch: MaxViewStretch, canvasW: Int, canvasH: Int): MaxRet =
        setting("activeStretch/$renderId", listOf(enable, horizontalStretch, portraitStretch, canvasW, canvasH))

    @Implementation
    fun setExternalState(state: String): MaxRet = synchronized(lock) {
        val room = current ?: return ret(CODE_NOT_FOUND, "not in a meeting")
        val pre = room.info.extState
        room.info.extState = state
        val me = self!!
        room.event { roomObserver?.onExtStateUpdate(me.uuid, pre, state) }
        ret(0)
    }

    @Implementation fun getNetworkSignalStrength(): Int = if (current != null) SIGNAL_FULL else 0
    @Implementation fun getQualityJson(): String = report("quality")
    @Implementation fun getAudioSendReport(): String = report("audioSend")
    @Implementation fun getAudioReceiveReport(): String = report("audioReceive")
    @Implementation fun getVideoSendReport(): String = report("videoSend")
    @Implementation fun getVideoReceiveReport(): String = report("videoReceive")

    @Implementation
    fun cacheAudioReportData(savePath: String?, complete: MaxCallback) {
        if (savePath == null) return reply(complete, ret(CODE_NOT_FOUND, "no path"))
        File(savePath).writeText(report("audioSend"))
        reply(complete, ret(0))
    }

    @Implementation fun getVideoDumpStatus(uuid: String, streamType: Int): Boolean = settings["videoDump/$uuid/$streamType"] == true
    @Implementation fun getContentDumpStatus(activeId: Int): Boolean = settings["contentDump/$activeId"] == true
    @Implementation fun setVideoDumpProperties(roomid: String, uuid: String, videoType: Int, streamType: Int, status: Boolean) { settings["videoDump/$uuid/$streamType"] = status }
    @Implementation fun setContentDumpProperties(roomid: String, activeId: Int, status: Boolean) { settings["contentDump/$activeId"] = status }
    @Implementation fun startAecDump(path: String, maxBytes: Long) { settings["aecDump"] = path }
    @Implementation fun stopAecDump() { settings.remove("aecDump") }
    @Implementation fun inputI420Frame(dataArray: ByteArray, width: Int, height: Int, rotation: Int) { framesIn++ }
    @Implementation fun inputNV21Frame(dataArray: ByteArray, width: Int, height: Int, rotation: Int) { framesIn++ }

    /** A meeting's server-side state. */
    class Room(no: String, topic: String, password: String, val hostKey: String) {
        val info = MaxRoomInfo().apply {
            this.no = no
            this.topic = topic
            this.password = password
            id = UUID.randomUUID().toString()
            uuid = UUID.randomUUID().toString()
            dataSrvAddr = "loopback"
            features.putAll(serverFeatures)
        }
        val members = LinkedHashMap<String, MaxMember>()
        val options = HashMap(DEFAULT_OPTIONS)
        val banned = HashSet<String>()
        val seenUsers = HashSet<String>()
        val unmuteAsked = HashSet<String>()
        val cameraAsked = HashSet<String>()
        /** userIds let in from the waiting room. */
        val admitted = HashSet<String>()
        var unmuteRequestFrom: String? = null
        var cameraRequestFrom: String? = null
        var contentSharer: String? = null
        var speaker = ""
        var recordStatus = 0
        val startedAt = System.currentTimeMillis()
        val maxSessionInterval = planMaxSessionSeconds
        val sessionWillCloseInterval = planWillCloseSeconds
        val timers = ArrayList<Future<*>>()
        /** Incremented when self leaves: events queued for an earlier stay are dropped. */
        var stay = 0

        /** A meeting is named by its session id (what `openMeeting` gives a script as $LAST). */
        override fun toString(): String = info.id

        /** Posts [block] to the engine thread, dropped if self has left since. */
        fun event(block: () -> Unit) {
            val at = stay
            MaxEngineHost.post { if (at == stay && current === this) block() }
        }
    }

    private class Subscription(val uuid: String, val view: SurfaceView, val resolution: MaxResolution, val streamIndex: Int)

    companion object {
        const val CODE_FORBIDDEN = 403
        const val CODE_NOT_FOUND = 404
        const val CODE_CONFLICT = 409
        const val CODE_UNAUTHORIZED = 401
        const val SIGNAL_FULL = 5
        /** Join answer of a meeting whose waiting room is on (extras "payload": the waiting-room data). */
        const val CODE_WAITING_ROOM = 403111076

        const val TOPIC_WAITING_ROOM_SWITCH = "meeting.confservice.waiting_room.switch"
        const val TOPIC_WAITING_ROOM_MEMBER_JOIN = "meeting.confservice.waiting_room.member_join"
        const val TOPIC_WAITING_ROOM_MEMBER_LEAVE = "meeting.confservice.waiting_room.member_leave"
        const val TOPIC_WAITING_ROOM_JOIN_SESSION_FAIL = "meeting.confservice.waiting_room.join_session_fail"
        const val TOPIC_MOVE_TO_WAITING_ROOM = "meeting.confservice.scheduler_center.move_to_waiting_room"
        const val TOPIC_START_BANNER = "meeting.confservice.session.start_banner"
        const val TOPIC_STOP_BANNER = "meeting.confservice.session.stop_banner"
        const val TOPIC_MEMBER_REMOVE = "meeting.confservice.session.member_remove"
        const val TOPIC_MEMBER_ABSENT = "meeting.confservice.session.member.absent"
        const val TOPIC_MEMBER_ATTEND = "meeting.confservice.session.member.attend"
        const val TOPIC_MEMBER_ABSENT_REASON = "meeting.confservice.session.member.absent_reason_update"
        /** onError code: this endpoint is not in the meeting (details: its waiting-room data). */
        const val ERROR_ENDPOINT_NOT_FOUND = 404111007

        /** Options of a new meeting (IMeetingEngine.MeetingOptions keys). */
        val DEFAULT_OPTIONS = mapOf(
            "allowSelfChangeNickname" to 1, "markOption" to 0, "shareOption" to 0, "unmuteSelfEnabled" to 1,
            "turnOnVideoSelfEnabled" to 1, "whiteBoardOption" to 0, "muted" to 0, "waitingRoomEnabled" to 0,
            "locked" to 0, "endpointStatusUpdateNoticeType" to 0, "autoMuteType" to 0
        )
        val MEMBER_PERMISSIONS = listOf(
            "muteLocalAudioEnable", "turnOffVideoSelfEnable", "requestSpeakEnable", "openShareEnable", "closeShareEnable",
            "openWhiteBoardEnable", "closeWhiteBoardEnable", "markEnable", "applyMasterEnable"
        )
        val HOST_PERMISSIONS = MEMBER_PERMISSIONS + listOf(
            "unmuteLocalAudioEnable", "turnOnVideoSelfEnable", "unmuteSelfEnable", "lockedEnable", "setWhiteBoardOptionEnable",
            "setShareOptionEnable", "allowChangeAutoMuteType", "muteAllEnable", "muteAllSpeakerEnable", "unmuteAllSpeakerEnable",
            "setAllowChangeSelfNickname", "setTurnOnVideoSelfOptionEnable", "waitingRoomEnable", "muteOtherEnable",
            "unmuteOtherEnable", "muteOtherSpeakerEnable", "unmuteOtherSpeakerEnable", "turnOnVideoOtherEnable",
            "turnOffVideoOtherEnable", "kickOutOtherEnable", "setMasterEnable", "transferRoleEnable", "responseSpeakEnable",
            "mainVenueOperateEnable", "recordOperationEnable", "closeSessionEnable"
        ) - "applyMasterEnable"

        private val lock = Any()
        private val rooms = LinkedHashMap<String, Room>()
        @Volatile var current: Room? = null
            private set
        @Volatile var self: MaxMember? = null
            private set
        /** The plan's session time limit (seconds) given to meetings created or opened from now on. */
        @Volatile var planMaxSessionSeconds = 40 * 60L
        @Volatile var planWillCloseSeconds = 5 * 60L
        @Volatile private var roomObserver: MaxRoomObserver? = null
        @Volatile private var roleObserver: MaxRoleObserver? = null
        @Volatile private var audioObserver: MaxAudioObserver? = null
        @Volatile private var videoObserver: MaxVideoObserver? = null
        @Volatile private var contentObserver: MaxContentObserver? = null
        @Volatile private var liveObserver: MaxLiveObserver? = null
        @Volatile private var benefitObserver: MaxBenefitObserver? = null
        @Volatile private var localRecordObserver: MaxLocalRecordObserver? = null
        @Volatile private var cloudRecordObserver: MaxCloudRecordObserver? = null
        /** The phone's network is up ([network]). */
        @Volatile private var online = true
        @Volatile var micOn = false
        @Volatile var cameraOn = false
        @Volatile var speakerOn = true
        @Volatile var audioEnabled = true
        @Volatile var videoEnabled = true
        @Volatile var audioRestarts = 0
        @Volatile var framesIn = 0
        @Volatile var contentExperience = MaxContentExperience.CONTENT_QUALITY_EXPERIENC
        private var lastRenderId = 0
        private var memberCount = 0
        private val previews = HashMap<Int, SurfaceView>()
        private val subscriptions = HashMap<Int, Subscription>()
        private val settings = HashMap<String, Any>()
        /** Features (MaxRoomInfo.features) of the meetings created or opened from now on. */
        private val serverFeatures = HashMap<String, String>()
        /** Told (sessionId, userId, nickname) when another member's join is refused into the waiting room. */
        @Volatile var onWaiting: ((String, String, String) -> Unit)? = null

        private fun now() = System.currentTimeMillis()

        private fun ret(code: Int, msg: String = "") = ShadowApiEngineJNI.ret(code, msg)

        private fun reply(complete: MaxCallback, r: MaxRet) {
            MaxEngineHost.post { complete.callback(r) }
        }

        /** This member's id in a waiting room. */
        private fun selfWaitingId() = "w-" + MaxEngineHost.token

        /**
         * A join refused into the meeting's waiting room (which has the session's id): this member's waiting-room data in
         * the extras' payload; [onWaiting] hears of it, and a host lets it in with [memberAdmitted].
         */
        private fun waitingRoom(room: Room) = ret(CODE_WAITING_ROOM, "moved to the waiting room").apply {
            val style = JSONObject().put("title", room.info.topic).put("icon", "").put("description", "")
            val waitingRoom = JSONObject().put("id", room.info.id).put("topic", room.info.topic).put("code", room.info.no).put("style", style)
            extras["payload"] = JSONObject().put("id", selfWaitingId()).put("uid", MaxEngineHost.token)
                .put("nickname", MaxEngineHost.nickname).put("status", 1).put("waitingRoom", waitingRoom).toString()
            onWaiting?.invoke(room.info.id, selfWaitingId(), MaxEngineHost.nickname)
        }

        /** Sets [options] of [room]: the members hear of those that changed, and who changed them ([fromUuid]). */
        private fun setOptions(room: Room, options: Map<String, Int>, fromUuid: String) {
            val changed = HashMap(options.filter { (name, value) -> room.options[name] != value })
            room.options.putAll(changed)
            if (changed.isNotEmpty()) room.event { roleObserver?.onOptions(now(), fromUuid, changed) }
            updatePermissions(room)
        }

        private fun isHost(m: MaxMember?) = m != null && m.role.type != MaxRoleType.ROLE_VIEWER

        private fun refuseEntry(): MaxRet? = when {
            !MaxEngineHost.authenticated -> ret(CODE_UNAUTHORIZED, "not authenticated")
            current != null -> ret(CODE_CONFLICT, "already in a meeting")
            else -> null
        }

        /** Runs [action] for the member in a meeting; a non-null result from it is the reply, else 0. */
        private fun memberAction(complete: MaxCallback, action: (Room, MaxMember) -> Any?) = synchronized(lock) {
            val room = current
            if (room == null) reply(complete, ret(CODE_NOT_FOUND, "not in a meeting"))
            else reply(complete, action(room, self!!) as? MaxRet ?: ret(0))
        }

        /** As [memberAction], for hosts only, on an existing [target] member when given. */
        private fun hostAction(complete: MaxCallback, target: String? = null, action: (Room, MaxMember) -> Any?) =
            memberAction(complete) { room, me ->
                when {
                    !isHost(me) -> ret(CODE_FORBIDDEN, "not a host")
                    target != null && !room.members.containsKey(target) -> ret(CODE_NOT_FOUND, "no member $target")
                    else -> action(room, me)
                }
            }

        private fun shareAction(complete: MaxCallback, state: MaxContentState) = memberAction(complete) { room, me ->
            if (room.contentSharer != me.uuid) return@memberAction ret(CODE_NOT_FOUND, "not sharing")
            setContent(room, me, state)
            null
        }

        private fun recordAction(complete: MaxCallback, status: Int) = hostAction(complete) { room, me ->
            if (room.recordStatus == status) return@hostAction ret(CODE_CONFLICT, "record status already $status")
            room.recordStatus = status
            room.event { cloudRecordObserver?.onCloudRecordStatus(status, me.uuid, 0) }
        }

        private fun liveAction(complete: MaxCallback, state: MaxLiveState) = hostAction(complete) { room, _ ->
            val status = MaxLiveStatus().apply { this.state = state; liveId = room.info.id }
            room.event { liveObserver?.onLiveStatus(status) }
        }

        private fun setting(key: String, value: Any): MaxRet {
            synchronized(lock) { settings[key] = value }
            return ret(0)
        }

        private fun report(kind: String): String = synchronized(lock) {
            JSONObject().put("kind", kind).put("room", current?.info?.no ?: "")
                .put("audio", micOn).put("video", cameraOn).put("subscriptions", subscriptions.size).toString()
        }

        private fun setRoomJniId(setter: String, id: Int) {
            ReflectionHelpers.callInstanceMethod<Any>(RoomJNI, setter, ClassParameter.from(Int::class.java, id))
        }

        private fun newMember(nickname: String, userId: String, role: MaxRoleType, isSelf: Boolean) = MaxMember().apply {
            uuid = UUID.randomUUID().toString()
            this.userId = userId
            nickName = nickname
            self = isSelf
            platform = MaxPlatform.PLATFORM_ANDROID_MOBILE
            platformType = "mobile"
            osType = "android"
            this.role = MaxRole().apply { type = role; updatedTime = now() }
        }

        private fun permissionsOf(room: Room, m: MaxMember): ArrayList<String> {
            if (isHost(m)) return ArrayList(HOST_PERMISSIONS)
            val list = ArrayList(MEMBER_PERMISSIONS)
            if (room.options["unmuteSelfEnabled"] != 0 || room.options["muted"] != 1) list.add("unmuteLocalAudioEnable")
            if (room.options["turnOnVideoSelfEnabled"] != 0) list.add("turnOnVideoSelfEnable")
            return list
        }

        /** Gives every member the permissions of its role under the options; changed ones are sent. */
        private fun updatePermissions(room: Room) {
            for (m in room.members.values) {
                val perms = permissionsOf(room, m)
                if (perms != m.permissions) {
                    m.permissions = perms
                    m.role.permissions = ArrayList(perms)
                    val copy = ArrayList(perms)
                    room.event { roleObserver?.onPermissions(m.uuid, copy) }
                }
            }
        }

        private fun setRoles(room: Room, from: MaxMember, vararg changes: Pair<MaxMember, MaxRoleType>, reason: MaxRoleReason) {
            val details = changes.map { (m, type) ->
                m.role = MaxRole().apply { this.type = type; this.reason = reason; updatedTime = now() }
                RoleDetail().apply { uuid = m.uuid; fromUuid = from.uuid; role = m.role }
            }
            room.event { roleObserver?.onRole(details.toTypedArray()) }
            updatePermissions(room)
        }

        private fun copyOf(m: MaxMember) = MaxMember().apply {
            audio = m.audio; desktop = m.desktop; localRecord = m.localRecord; requestSpeaking = m.requestSpeaking
            requestSpeakingTime = m.requestSpeakingTime; self = m.self; video = m.video; uuid = m.uuid; userId = m.userId
            platform = m.platform; avatar = m.avatar; deviceId = m.deviceId; nickName = m.nickName
            multiStreamInfo = ArrayList(m.multiStreamInfo); audioSpeaker = m.audioSpeaker; role = m.role
            permissions = ArrayList(m.permissions); openId = m.openId; platformType = m.platformType; osType = m.osType
        }

        /** The roster sent to self on entering; later joins and leaves come as their own events only. */
        private fun sendMembers(room: Room) {
            val list = room.members.values.map { copyOf(it) }.toTypedArray()
            room.event { roomObserver?.onMembers(list) }
        }

        /** Self enters [room]: room info is set before the reply, then the joining events follow. */
        private fun enter(room: Room, option: MaxJoinOption, role: MaxRoleType, complete: MaxCallback) {
            val me = newMember(MaxEngineHost.nickname, MaxEngineHost.token, role, true).apply {
                avatar = MaxEngineHost.avatar
                deviceId = MaxEngineHost.deviceSn
                audio = !option.muteAudio && !(role == MaxRoleType.ROLE_VIEWER && room.options["muted"] == 1)
                video = !option.muteVideo
                audioSpeaker = speakerOn
            }
            room.members[me.uuid] = me
            if (room.members.size == 1) {
                room.info.owner = me.userId
                startSessionTimers(room)
            }
            room.info.apply {
                selfUuid = me.uuid
                isRejoin = !room.seenUsers.add(me.userId)
                duration = (now() - room.startedAt) / 1000
                audioMuted = !me.audio
                videoMuted = !me.video
                extState = option.extState
                extraInfo = option.extraInfo
                options = HashMap(room.options)
            }
            micOn = me.audio
            cameraOn = me.video
            self = me
            current = room
            me.permissions = permissionsOf(room, me)
            me.role.permissions = ArrayList(me.permissions)
            val permissions = ArrayList(me.permissions)
            val pattern = room.info.mediaPattern
            val sharer = room.contentSharer ?: me.uuid
            reply(complete, ret(0))
            room.event {
                roomObserver?.onSignalConnectionState(MaxConnectionState.CONNECTION_CONNECT)
                roomObserver?.onMediaConnectionState(MaxMediaType.TYPE_AUDIO, MaxConnectionState.CONNECTION_CONNECT)
                roomObserver?.onMediaConnectionState(MaxMediaType.TYPE_VIDEO, MaxConnectionState.CONNECTION_CONNECT)
            }
            sendMembers(room)
            room.event {
                roomObserver?.onMediaPattern(pattern, sharer)
                roleObserver?.onRole(arrayOf(RoleDetail().apply { uuid = me.uuid; this.role = me.role }))
                roleObserver?.onPermissions(me.uuid, permissions)
            }
        }

        /** Self leaves the current meeting; the meeting goes on for the others, ends when none is left. */
        private fun quit() {
            val room = current ?: return
            val me = self!!
            room.members.remove(me.uuid)
            if (room.contentSharer == me.uuid) room.contentSharer = null
            room.stay++
            current = null
            self = null
            previews.clear()
            subscriptions.clear()
            setRoomJniId("setActiveId", -1)
            setRoomJniId("setContentActiveId", -1)
            if (room.members.isEmpty()) {
                room.timers.forEach { it.cancel(false) }
                rooms.remove(room.info.no)
            }
        }

        /** The meeting ends for everyone: self hears onEndUp. */
        private fun endRoom(room: Room) {
            room.event { roomObserver?.onEndUp() }
            room.timers.forEach { it.cancel(false) }
            rooms.remove(room.info.no)
            if (current === room) {
                MaxEngineHost.post {
                    synchronized(lock) { if (current === room) quit() }
                }
            }
        }

        private fun setSelfAudio(room: Room?, on: Boolean): Boolean {
            micOn = on
            val me = self ?: return true
            me.audio = on
            room?.event {
                if (on) audioObserver?.onAudioUnmuted(me.uuid, me.uuid, me.userId, me.nickName)
                else audioObserver?.onAudioMuted(me.uuid, me.uuid, me.userId, me.nickName)
            }
            return true
        }

        private fun setSelfVideo(room: Room?, on: Boolean): Boolean {
            cameraOn = on
            val me = self ?: return true
            me.video = on
            room?.event {
                if (on) videoObserver?.onVideoUnmuted(me.uuid, me.userId, me.nickName, me.uuid, MaxCameraStateReason.TOGGLE_CAMERA_BY_SELF)
                else videoObserver?.onVideoMuted(me.uuid, me.userId, me.nickName, me.uuid, MaxCameraStateReason.TOGGLE_CAMERA_BY_SELF)
            }
            return true
        }

        private fun setContent(room: Room, sharer: MaxMember, state: MaxContentState) {
            val sharing = state != MaxContentState.CONTENT_STATE_NONE
            room.contentSharer = if (sharing) sharer.uuid else null
            sharer.desktop = sharing
            room.info.contentState = state
            val pattern = if (sharing) MaxMediaPattern.PATTERN_CONTENT_SHARE else MaxMediaPattern.PATTERN_VIEW
            val patternChanged = room.info.mediaPattern != pattern
            room.info.mediaPattern = pattern
            room.event {
                if (patternChanged) roomObserver?.onMediaPattern(pattern, sharer.uuid)
                contentObserver?.onContentState(state)
            }
        }

        private fun activeSource(room: Room): String {
            val others = room.members.values.filter { it !== self }
            return (others.firstOrNull { it.uuid == room.speaker && it.video } ?: others.firstOrNull { it.video && it.audio } ?: others.firstOrNull { it.video })?.uuid
                ?: self?.takeIf { settings["activeVideoWithSelf"] == true && it.video }?.uuid ?: ""
        }

        // ——— the plan's session time limit ———
        private fun startSessionTimers(room: Room) {
            val warnAt = (room.maxSessionInterval - room.sessionWillCloseInterval).coerceAtLeast(0)
            room.timers += MaxEngineHost.postDelayed(warnAt * 1000) {
                synchronized(lock) { sendBenefit(room, MaxBenefitMsgType.WILL_EXPIRED) }
            }
            room.timers += MaxEngineHost.postDelayed(room.maxSessionInterval * 1000) {
                synchronized(lock) {
                    sendBenefit(room, MaxBenefitMsgType.EXPIRED)
                    endRoom(room)
                }
            }
        }

        private fun sendBenefit(room: Room, type: MaxBenefitMsgType, message: String? = null) {
            val me = self
            val close = type == MaxBenefitMsgType.EXPIRED
            val text = message ?: if (close) "session time limit reached" else "session will close in ${room.sessionWillCloseInterval}s"
            val json = JSONObject()
                .put("sessionId", room.info.id)
                .put("roomCode", room.info.no)
                .put("isCloseSession", close)
                .put("user", JSONObject().put("userId", me?.userId ?: "").put("deviceId", me?.deviceId ?: "").put("nickname", me?.nickName ?: ""))
                .put("reason", JSONObject()
                    .put("type", type.ordinal)
                    .put("benefitId", room.info.id.hashCode().toLong() and 0xffffffffL)
                    .put("maxSessionInterval", room.maxSessionInterval)
                    .put("sessionWillCloseInterval", room.sessionWillCloseInterval)
                    .put("message", text)
                    .put("expiredTime", room.startedAt + room.maxSessionInterval * 1000))
                .toString()
            room.event { benefitObserver?.onBenefitMsg(type, MaxBenefitInfo().transform(json, now())) }
        }

        // ——— hooks: the other participants and the server ———

        /**
         * Another member joins the current meeting, from a platform ("mobile", "pc", "board") and OS; returns its uuid.
         * While the waiting room is on, a member not let in yet is refused into it ([onWaiting] hears of it): returns "".
         */
        @JvmStatic
        @JvmOverloads
        fun memberJoins(nickname: String, userId: String = "user-${++memberCount}", audio: Boolean = true, video: Boolean = true,
                        platformType: String = "mobile", osType: String = "android"): String =
            synchronized(lock) {
                val room = checkNotNull(current) { "not in a meeting" }
                if (room.options["waitingRoomEnabled"] == 1 && userId !in room.admitted) {
                    onWaiting?.invoke(room.info.id, userId, nickname)
                    return ""
                }
                val m = newMember(nickname, userId, MaxRoleType.ROLE_VIEWER, false).apply {
                    this.audio = audio && room.options["autoMuteType"] != 1
                    this.video = video
                    this.platformType = platformType
                    this.osType = osType
                    if (platformType != "mobile" || osType != "android") platform = MaxPlatform.PLATFORM_UNDEFINE
                }
                m.permissions = permissionsOf(room, m)
                m.role.permissions = ArrayList(m.permissions)
                room.members[m.uuid] = m
                val copy = copyOf(m)
                room.event { roomObserver?.onUserJoin(copy) }
                m.uuid
            }

        /**
         * A host let the member [userId] (its waiting-room id) in from the waiting room of meeting [sessionId]: another
         * member of the current meeting joins; self's next join of that meeting is let in.
         */
        @JvmStatic
        fun memberAdmitted(sessionId: String, userId: String, nickname: String): Unit = synchronized(lock) {
            val room = rooms.values.firstOrNull { it.info.id == sessionId } ?: return
            room.admitted.add(userId)
            if (room === current) memberJoins(nickname, userId)
        }

        /** The member opens (or closes) a whiteboard: the meeting's view turns to it (or back to video). */
        @JvmStatic
        fun memberOpensWhiteboard(uuid: String, open: Boolean): Unit = synchronized(lock) {
            val room = current ?: return
            if (!room.members.containsKey(uuid)) return
            val pattern = if (open) MaxMediaPattern.PATTERN_WHITEBOARD else MaxMediaPattern.PATTERN_VIEW
            room.info.mediaPattern = pattern
            room.event { roomObserver?.onMediaPattern(pattern, uuid) }
        }

        /** The server sets an option of meeting [sessionId], e.g. waitingRoomEnabled, as [operator] (uuid) asked. */
        @JvmStatic
        @JvmOverloads
        fun option(sessionId: String, name: String, value: Int, operator: String = ""): Unit = synchronized(lock) {
            val room = rooms.values.firstOrNull { it.info.id == sessionId } ?: return
            setOptions(room, mapOf(name to value), operator)
        }

        /** The server gives the current meeting and those created or opened from now on a feature, e.g. whiteboardType. */
        @JvmStatic
        fun feature(name: String, value: String): Unit = synchronized(lock) {
            serverFeatures[name] = value
            current?.info?.features?.put(name, value)
        }

        /** The member leaves (or is removed by the server when [kicked]: self hears its own removal as a kick, another's as a leave). */
        @JvmStatic
        @JvmOverloads
        fun memberLeaves(uuid: String, kicked: Boolean = false): Unit = synchronized(lock) {
            val room = current ?: return
            room.members.remove(uuid) ?: return
            if (room.contentSharer == uuid) setContent(room, MaxMember().apply { this.uuid = uuid }, MaxContentState.CONTENT_STATE_NONE)
            val reason = if (kicked && uuid == self?.uuid) MaxLeaveReason.LEAVE_BY_KICK else MaxLeaveReason.LEAVE_NORMAL
            room.event { roomObserver?.onUserLeave(uuid, reason) }
        }

        /** The member [uuid] speaks ("": no one does): the engine names the active speakers, the active video follows. */
        @JvmStatic
        fun memberSpeaks(uuid: String): Unit = synchronized(lock) {
            val room = current ?: return
            val uuids = if (uuid.isEmpty()) emptyArray() else arrayOf(uuid)
            room.speaker = uuid
            val (id, source) = RoomJNI.getActiveId() to activeSource(room)
            room.event {
                audioObserver?.onActiveAudios(uuids)
                if (id >= 0 && source.isNotEmpty()) videoObserver?.onActiveVideoSource(id, source)
            }
        }

        /** The member mutes or unmutes its own microphone. */
        @JvmStatic
        fun memberMutes(uuid: String, muted: Boolean): Unit = synchronized(lock) {
            val room = current ?: return
            val m = room.members[uuid] ?: return
            m.audio = !muted
            room.event {
                if (muted) audioObserver?.onAudioMuted(uuid, uuid, m.userId, m.nickName)
                else audioObserver?.onAudioUnmuted(uuid, uuid, m.userId, m.nickName)
            }
        }

        /** The engine measures the member's audio level (0-32767; self's is its microphone's). */
        @JvmStatic
        fun memberLevel(uuid: String, level: Int): Unit = synchronized(lock) {
            val room = current ?: return
            room.event { if (uuid == self?.uuid) audioObserver?.onMicrophoneVolume(level) else audioObserver?.onSpeakerVolume(uuid, level) }
        }

        /** A call or another app takes the audio device ([type] PHONE, VOIP, RECORD, …) or gives it back (REGAIN). */
        @JvmStatic
        fun audioFocus(type: MaxAudioFocusChangedType) {
            current?.event { audioObserver?.onAudioDeviceFocusUpdate(type) }
        }

        /** The engine's [type] media connection changes state, e.g. it gives up reconnecting (DISCONNECT). */
        @JvmStatic
        fun mediaConnection(type: MaxMediaType, state: MaxConnectionState) {
            current?.event { roomObserver?.onMediaConnectionState(type, state) }
        }

        /** The phone's network goes (the connections reconnect) or comes back (they connect again). */
        @JvmStatic
        fun network(on: Boolean): Unit = synchronized(lock) {
            if (online == on) return
            online = on
            val state = if (on) MaxConnectionState.CONNECTION_CONNECT else MaxConnectionState.CONNECTION_RECONNECTING
            current?.event { roomObserver?.onSignalConnectionState(state) }
            listOf(MaxMediaType.TYPE_AUDIO, MaxMediaType.TYPE_VIDEO).forEach { mediaConnection(it, state) }
        }

        /** The member turns its own camera off or on. */
        @JvmStatic
        fun memberCamera(uuid: String, on: Boolean): Unit = synchronized(lock) {
            val room = current ?: return
            val m = room.members[uuid] ?: return
            m.video = on
            room.event {
                if (on) videoObserver?.onVideoUnmuted(uuid, m.userId, m.nickName, uuid, MaxCameraStateReason.TOGGLE_CAMERA_BY_SELF)
                else videoObserver?.onVideoMuted(uuid, m.userId, m.nickName, uuid, MaxCameraStateReason.TOGGLE_CAMERA_BY_SELF)
            }
        }

        /** The member answers this host's unmute request. */
        @JvmStatic
        fun memberRepliesUnmute(uuid: String, accept: Boolean): Unit = synchronized(lock) {
            val room = current ?: return
            if (!room.unmuteAsked.remove(uuid)) return
            if (accept) memberMutes(uuid, false) else room.event { audioObserver?.onRejectedUnmuteMic(now(), uuid) }
        }

        /** The member answers this host's request to turn the camera on. */
        @JvmStatic
        fun memberRepliesCamera(uuid: String, accept: Boolean): Unit = synchronized(lock) {
            val room = current ?: return
            if (!room.cameraAsked.remove(uuid)) return
            if (accept) memberCamera(uuid, true) else room.event { videoObserver?.onRejectTurnOnVideo(now(), uuid) }
        }

        /** The member raises its hand. */
        @JvmStatic
        fun memberRequestsSpeaking(uuid: String): Unit = synchronized(lock) {
            val room = current ?: return
            val m = room.members[uuid] ?: return
            m.requestSpeaking = true
            m.requestSpeakingTime = now()
            room.event { roleObserver?.onRequestSpeaking(m.requestSpeakingTime, uuid) }
        }

        /** A host ([fromUuid]) asks self to unmute / to turn the camera on; self answers with reply…Request. */
        @JvmStatic
        fun hostAsksSelfToUnmute(fromUuid: String): Unit = synchronized(lock) {
            val room = current ?: return
            val from = room.members[fromUuid] ?: return
            room.unmuteRequestFrom = fromUuid
            room.event { audioObserver?.onRequestUnmuteMic(now(), fromUuid, from.userId, from.nickName, false) }
        }

        @JvmStatic
        fun hostAsksSelfToTurnOnCamera(fromUuid: String): Unit = synchronized(lock) {
            val room = current ?: return
            val from = room.members[fromUuid] ?: return
            room.cameraRequestFrom = fromUuid
            room.event { videoObserver?.onRequestTurnOnVideo(now(), fromUuid, from.userId, from.nickName, false) }
        }

        /** The member starts (or stops) sharing content. */
        @JvmStatic
        fun memberSharesContent(uuid: String, sharing: Boolean): Unit = synchronized(lock) {
            val room = current ?: return
            val m = room.members[uuid] ?: return
            setContent(room, m, if (sharing) MaxContentState.CONTENT_STATE_PLAY else MaxContentState.CONTENT_STATE_NONE)
        }

        /** The shared content's frame changes size (the viewer's subscription hears it). */
        @JvmStatic
        fun contentFrameSize(width: Int, height: Int): Unit = synchronized(lock) {
            val id = RoomJNI.getContentActiveId()
            if (id != -1) current?.event { contentObserver?.onContentFrameSize(id, width, height) }
        }

        /** The content share's network turns unstable in [direction] (the sharer's uplink, one's own downlink). */
        @JvmStatic
        fun contentNetwork(direction: MaxNetworkDirection): Unit = synchronized(lock) {
            if (current?.contentSharer != null) current?.event { contentObserver?.onContentNetwork(direction) }
        }

        /** The sharer pauses (or resumes) its share: the viewer's subscription is suspended. */
        @JvmStatic
        fun contentSuspends(suspend: Boolean): Unit = synchronized(lock) {
            val id = RoomJNI.getContentActiveId()
            if (id != -1) current?.event { contentObserver?.onContentShareSuspend(id, suspend) }
        }

        /** The engine finds this device short of [type] (network, CPU) for its video. */
        @JvmStatic
        fun devicePerformancePoor(type: MaxPerformanceType): Unit = synchronized(lock) {
            current?.event { roomObserver?.onDevicePerformancePoor(type) }
        }

        /** The member's network signal is now [level] (0 broken … 3 good). */
        @JvmStatic
        fun networkSignal(uuid: String, level: Int): Unit = synchronized(lock) {
            if (current?.members?.containsKey(uuid) == true) current?.event { roomObserver?.onNetworkSignal(uuid, level) }
        }

        /** The server opens a meeting (with a remote organizer) that self can join by its number. */
        @JvmStatic
        @JvmOverloads
        fun openMeeting(no: String, topic: String, password: String = "", hostKey: String = "", organizer: String = "Organizer"): Room =
            synchronized(lock) {
                val room = Room(no, topic, password, hostKey)
                val host = newMember(organizer, "user-${++memberCount}", MaxRoleType.ROLE_ORGANIZER, false)
                room.members[host.uuid] = host
                room.info.owner = host.userId
                host.permissions = permissionsOf(room, host)
                host.role.permissions = ArrayList(host.permissions)
                rooms[no] = room
                startSessionTimers(room)
                room
            }

        /** A signalling message the SDK doesn't handle itself (the TOPIC_ constants) arrives. */
        @JvmStatic
        fun signal(topic: String, bodyJson: String) {
            current?.event { roomObserver?.onUnhandleMessageReceived(topic, bodyJson) }
        }

        /** The server reports an error, e.g. [ERROR_ENDPOINT_NOT_FOUND] with the waiting-room data. */
        @JvmStatic
        fun error(code: Int, details: String) {
            current?.event { roomObserver?.onError(code, details) }
        }

        /** A benefit message for the current meeting. */
        @JvmStatic
        fun benefit(type: MaxBenefitMsgType, message: String): Unit = synchronized(lock) {
            current?.let { sendBenefit(it, type, message) }
        }

        /** Someone else ends the meeting. */
        @JvmStatic
        fun endMeeting(): Unit = synchronized(lock) {
            current?.let { endRoom(it) }
        }

        /** Forgets every meeting, observer and flag (call between tests). */
        fun reset() = synchronized(lock) {
            rooms.values.forEach { r -> r.timers.forEach { it.cancel(false) } }
            rooms.clear()
            current?.let { it.stay++ }
            current = null
            self = null
            roomObserver = null; roleObserver = null; audioObserver = null; videoObserver = null; contentObserver = null
            liveObserver = null; benefitObserver = null; localRecordObserver = null; cloudRecordObserver = null
            online = true; micOn = false; cameraOn = false; speakerOn = true; audioEnabled = true; videoEnabled = true
            audioRestarts = 0; framesIn = 0; lastRenderId = 0
            planMaxSessionSeconds = 40 * 60L
            planWillCloseSeconds = 5 * 60L
            previews.clear(); subscriptions.clear(); settings.clear(); serverFeatures.clear()
            setRoomJniId("setActiveId", -1)
            setRoomJniId("setContentActiveId", -1)
        }
    }
}
