/*
 * Connects a native meeting engine to React Native JavaScript. JS calls the @ReactMethod functions
 * to authenticate, create, join, quit and configure meetings. The module registers itself as the
 * engine's meeting, connection, benefit, record and fetch listener, so engine callbacks reach JS
 * as events through RnEventSender. Create, join and quit results arrive later: the calling method
 * parks the JS Promise in a field, and the internal success and failure handlers or
 * onQuitCompleted settle it and clear it while holding a lock on the module. Rx subscriptions made
 * at construction turn MeetingGraph and risk-control signals into further events, and
 * onCatalystInstanceDestroy undoes the registrations, leaves the meeting and disposes those
 * subscriptions.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlData
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlType
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingGateway
import com.evrebex.scorpion.teams.dagger.meeting.data.ServiceType
import com.evrebex.scorpion.teams.libs.vote.network.VotePayload
import com.evrebex.scorpion.teams.module.log.RNLog
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.RnEventSender
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxContentState
import com.fenranor.maxme.model.MaxMediaType
import com.fenranor.maxme.model.MaxPerformanceType
import org.json.JSONObject
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("unused")
class MeetingEngineModule(
    private val reactContext: ReactApplicationContext,
    private val mMeetingEngine: IMeetingEngine,
    private val riskControlType: RiskControlState
) : ReactContextBaseJavaModule(reactContext),
        IMeetingEngine.MeetingListener,
        IMeetingEngine.ConnectionListener,
        IMeetingEngine.BenefitListener,
        IMeetingEngine.RecordListener,
        IMeetingEngine.FetchListener {

    /**
     * These are the event names and state strings sent to JS. getConstants exports several of them
     * under keys that differ from their Kotlin names, so JS should read the exported values rather
     * than hard-code strings.
     */
    companion object {
        private const val TAG = "MeetingEngineModule"

        private val EVENT_MEETING_END = "EVENT_MEETING_END"
        private val EVENT_FETCH_INVITE_URL = "EVENT_FETCH_INVITE_URL"
        private val EVENT_FETCH_GATEWAY = "EVENT_FETCH_GATEWAY"
        private val EVENT_GET_MEETING_DETAIL = "EVENT_GET_MEETING_DETAIL"

        /**
         * The value differs from the constant's name; JS reaches it through the constant key
         * MEETING_SERVER_CONNECTION_CHANGE. Its payload is a map with "context", the media type's
         * ordinal, and "state", one of CONNECTED, DISCONNECTED or RECONNECTING.
         */
        private val EVENT_MEETING_SERVER_CONNECTION_CHANGE = "MaxMeConnectionChanged"
        private val EVENT_ON_MEMBER_KICKED = "onMemberKicked"
        private val EVENT_ON_USER_RECOVERED = "onMemberRecovered"
        private val MEETING_DISMISS_EVENT = "MEETING_DISMISS_EVENT"
        private val EVENT_ON_MEETING_BENEFIT_MESSAGE = "onBenefitMsg"
        /**
         * Sent with its own name as the payload string, not with an empty string.
         */
        private val EVENT_REFRESH_RISK_RANK = "EVENT_REFRESH_RISK_RANK"

        /**
         * Sent with an empty payload each time the meeting activity state stream emits IN_MEETING.
         */
        private val EVENT_MEETING_JOIN_END = "EVENT_MEETING_JOIN_END"

        /**
         * getConferenceInfo chooses one of these from the share source: Whiteboard and Desktop map
         * to their own strings, and every other source maps to state_video.
         */
        private val MEETING_STATE_VIDEO = "state_video"
        private val MEETING_STATE_WHITEBOARD = "state_whiteboard"
        private val MEETING_STATE_DESKTOP = "state_desktop"

        private val CONNECTED = "CONNECTED"
        private val DISCONNECTED = "DISCONNECTED"
        private val RECONNECTING = "RECONNECTING"

        /**
         * This is the name under which JS finds the module among the native modules.
         */
        private val MODULE_NAME = "ConferenceControlAPI"
    }

    /**
     * Each field holds at most one pending JS promise. A new create, join or quit call replaces
     * whatever is stored, and a settled promise is set back to null.
     */
    private var mCreateMeetingPromise: Promise? = null
    private var mJoinMeetingPromise: Promise? = null
    private var mQuitMeetingPromise: Promise? = null
    /**
     * Holds the errCode from the latest onQuitCompleted, or 0 before any quit has completed. It is
     * the payload of EVENT_MEETING_END when the leave observable later emits true.
     */
    private var mLeaveResult: Int = 0

    /**
     * These are cached so that each update sends both values. setNickname reuses the stored avatar
     * and setAvatarWithPlatform reuses the stored nickname, and both are empty until first set.
     */
    private var mAvatar: String = ""
    private var mNickname: String = ""

    /**
     * Owns the three subscriptions made in init. onCatalystInstanceDestroy disposes them, so no
     * events are sent after the React context is gone.
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    init {
        // Registration happens at construction, so callbacks can arrive before JS calls any
        // method. Each add has a matching remove in onCatalystInstanceDestroy.
        mMeetingEngine.addMeetingListener(this)
        mMeetingEngine.addConnectionListener(this)
        mMeetingEngine.addBenefitListener(this)
        mMeetingEngine.addRecordListener(this)

        mMeetingEngine.addFetchListener(this)

        mCompositeDisposable?.dispose()
        mCompositeDisposable = CompositeDisposable().apply {
            add(
                    MeetingGraph.meetingActivityStateObservable
                            .subscribe {
                                // Only IN_MEETING produces an event; every other state returns
                                // from the lambda without sending anything.
                                when (it) {
                                    MeetingActivityState.IN_MEETING -> {
                                        RnEventSender.sendString(reactApplicationContext, EVENT_MEETING_JOIN_END, "");
                                    }
                                    else -> return@subscribe
                                }
                            }
            )
            // Only CLOSE_DIALOG from the risk-control stream triggers the refresh event. Other
            // types are ignored.
            add(riskControlType.riskControlTypeStream
                    .subscribe {
                        when (it) {
                            RiskControlType.CLOSE_DIALOG -> {
                                RnEventSender.sendString(reactApplicationContext, EVENT_REFRESH_RISK_RANK, EVENT_REFRESH_RISK_RANK)
                            }
                            else -> {
                            }
                        }
                    })

            add(
                    MeetingGraph.leaveMeetingObservable
                            .subscribe {
                                // Logs the subject's stored value, which is read separately from
                                // the emitted value `it`.
                                Logger.warn(TAG, "isLeaveMeetingSuccess: ${MeetingGraph.leaveMeetingSubject.value}")
                                // Only a true emission reports the end of the meeting. The subject
                                // is then pushed back to false, so its stored value no longer
                                // reads as a completed leave.
                                if (it) {
                                    // The payload is the latest quit result, for example 0 after a
                                    // quit whose onQuitCompleted received errCode 0.
                                    RnEventSender.sendInt(reactApplicationContext, EVENT_MEETING_END, mLeaveResult)
                                    MeetingGraph.leaveMeetingSubject.onNext(false)
                                }
                            }
            )
        }
    }

    private fun getConferenceInfo(info: IMeetingEngine.ConferenceInfo?): WritableMap {
        val meetingState = when (info!!.meetingState.state) {
            IMeetingEngine.ShareSource.Whiteboard -> MEETING_STATE_WHITEBOARD
            IMeetingEngine.ShareSource.Desktop -> MEETING_STATE_DESKTOP
            else -> MEETING_STATE_VIDEO
        }
        val result = Arguments.createMap().apply {
            putString("meetingNumber", info.meetingNumber)
            putString("topic", info.topic)
            putString("password", info.password)
            putString("type", meetingState)
            putString("owner", info.meetingState.stateOwner)
            putDouble("duration", info.duration.toDouble())
            putBoolean("isRejoin", info.isRejoin)
            putInt("curRole", info.curRole)
            putString("sessionId", info.sessionId)
            putString("meetingUid", info.meetingUid)
            putString("meetingOwnerUserId", info.meetingOwnerUserId)
            val options = Arguments.createMap().apply {
                // Each option entry is copied under its own key as an int. An empty option map
                // still produces an empty "options" entry.
                for ((key, value) in info.option) {
                    putInt(key, value)
                }
            }
            putMap("options", options)
            putString("mainVenue", info.mainVenue)
            putBoolean("desktopSuspend", info.contentState == MaxContentState.CONTENT_STATE_PAUSE)
        }
        return result
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED, so this returns true only when the permission is
     * granted and false for a denied one.
     */
    private fun hasPermission(context: Context, permission: String): Boolean {
        return if (ContextCompat.checkSelfPermission(context, permission) == 0) {
            true
        } else {
            false
        }
    }

    /**
     * Builds the JSON for a member role. The role's updatedTime is written under the key
     * "updateTime", and roleArgumentToJsonObject nests this object under "role".
     */
    private fun memberRoleToJsonObject(info: IMeetingEngine.RoleInfo): JSONObject {
        val result = JSONObject()
        result.put("curRole", info.type)
        result.put("reason", info.reason)
        result.put("updateTime", info.updatedTime)
        return result
    }

    // Rejects the pending create promise once, passing the failure extras when present.
    internal fun onCreateRoomFailure(code: String?, message: String?, extra: Map<String, String>?) {
        // The outer null check avoids locking when nothing is pending. The check repeated inside
        // the lock makes sure that, when two callbacks race, only the first settles the promise
        // and the second finds null. When extra is used, a missing key is stored as a null value
        // in the map.
        if (mCreateMeetingPromise != null) {
            synchronized(this) {
                if (mCreateMeetingPromise != null) {
                    val map = Arguments.createMap()
                    RNLog.w("create room failure extra = $extra")
                    if (extra != null && extra.isNotEmpty()) {
                        map.putString("sessionId", extra["sessionId"])
                        map.putString("roomCode", extra["roomCode"])
                        map.putString("endpointTotalNum", extra["endpointTotalNum"])
                        mCreateMeetingPromise!!.reject(code, message, map)
                    } else {
                        mCreateMeetingPromise!!.reject(code, message)
                    }
                    // After clearing, a later success or failure callback for the same request
                    // does nothing.
                    mCreateMeetingPromise = null
                }
            }
        }
    }

    // Resolves the pending create promise once with the conference info.
    internal fun onCreateSuccess(info: IMeetingEngine.ConferenceInfo?) {
        // The same double-checked pattern as the failure path. With a pending promise, a null info
        // throws inside getConferenceInfo before the promise is resolved or cleared.
        if (mCreateMeetingPromise != null) {
            synchronized(this) {
                if (mCreateMeetingPromise != null) {
                    mCreateMeetingPromise!!.resolve(getConferenceInfo(info))
                    mCreateMeetingPromise = null
                }
            }
        }
    }

    // Rejects the pending join promise once, passing the failure extras when present.
    internal fun onJoinRoomFailure(code: String?, message: String?, extra: Map<String, String>?) {
        // This mirrors onCreateRoomFailure but uses the join promise, so create and join outcomes
        // never settle each other's promise.
        if (mJoinMeetingPromise != null) {
            synchronized(this) {
                if (mJoinMeetingPromise != null) {
                    val map = Arguments.createMap()
                    RNLog.w("join room failure extra = $extra")
                    if (extra != null && extra.isNotEmpty()) {
                        map.putString("sessionId", extra["sessionId"])
                        map.putString("roomCode", extra["roomCode"])
                        map.putString("endpointTotalNum", extra["endpointTotalNum"])
                        mJoinMeetingPromise!!.reject(code, message, map)
                    } else {
                        mJoinMeetingPromise!!.reject(code, message)
                    }
                    mJoinMeetingPromise = null
                }
            }
        }
    }

    // Resolves the pending join promise once with the conference info.
    internal fun onJoinSuccess(info: IMeetingEngine.ConferenceInfo?) {
        if (mJoinMeetingPromise != null) {
            synchronized(this) {
                // The null check is repeated inside the lock so that only one of two racing
                // callbacks can resolve and clear the join promise.
                if (mJoinMeetingPromise != null) {
                    mJoinMeetingPromise!!.resolve(getConferenceInfo(info))
                    mJoinMeetingPromise = null
                }
            }
        }
    }

    /**
     * Produces uid and fromUid at the top level and the role object from memberRoleToJsonObject
     * under "role".
     */
    private fun roleArgumentToJsonObject(info: IMeetingEngine.RoleUpdateInfo): JSONObject {
        val result = JSONObject()
        result.put("uid", info.uid)
        result.put("fromUid", info.fromUid)
        result.put("role", memberRoleToJsonObject(info.role))
        return result
    }

    /**
     * The user session is started with the nickname before the engine call begins. The JS promise
     * is handed to AuthenticateResultAction together with that same nickname.
     */
    @ReactMethod
    fun authenticate(url: String, token: String, nickname: String, pPromise: Promise) {
        MeetingGraph.startUserSession(nickname)
        mMeetingEngine.authenticate(token, nickname, AuthenticateResultAction(nickname, pPromise))
    }

    @ReactMethod
    fun backToVideoView() {
        // The activity is reopened only while the state is IN_MEETING. In any other state the call
        // just logs and returns.
        if (MeetingGraph.meetingActivityState != MeetingActivityState.IN_MEETING) {
            Logger.wtf(TAG, "can't back to video view, because it's not in meeting !")
            return
        }
        // With no foreground activity the call quietly returns, because an Intent needs an
        // activity to start from.
        val activity = currentActivity ?: return
        val intent = Intent(activity, MeetingActivity::class.java)
        activity.startActivity(intent)
    }

    @ReactMethod
    fun cancelJoinConference() {
        // No promise is involved; the only result is whatever CancelJoinLogLambda does with the
        // engine's answer.
        mMeetingEngine.cancelJoin(CancelJoinLogLambda)
    }

    @ReactMethod
    fun createAndJoinConference(roomCode: String, muteAudio: Boolean, muteVideo: Boolean, promise: Promise?) {
        // While a leave is in progress, the call is refused at once: a toast is shown, the promise
        // is rejected with code "9995", and the stored create promise is left untouched.
        if (MeetingGraph.meetingActivityState == MeetingActivityState.LEAVE_MEETING) {
            ToastManager.show(reactApplicationContext, reactApplicationContext.getString(R.string.toast_already_in_meeting), ToastManager.ToastPosition.CENTER)
            promise?.reject(9995.toString(), reactApplicationContext.getString(R.string.toast_already_in_meeting))
            Logger.warn(TAG, "because meetingState is LEAVE_MEETING, reject meeting create and join")
            return
        }

        // The promise is stored before the engine call so that a result delivered during or right
        // after the call finds it.
        mCreateMeetingPromise = promise

        // 如果没有摄像头权限，则添加摄像头静音
        val muteVideoWithPermission = if (!hasPermission(reactContext, Manifest.permission.CAMERA)) {
            // A missing camera permission forces video to be muted whatever JS asked for. For
            // example, muteVideo=false without CAMERA gives true.
            true
        } else {
            muteVideo
        }

        // The microphone works the same way: muteAudio=false without RECORD_AUDIO becomes true.
        val muteAudioWithPermission = if (!hasPermission(reactContext, Manifest.permission.RECORD_AUDIO)) {
            true
        } else {
            muteAudio
        }
        // MeetingGraph.ready receives the effective audio-mute flag, so it is true whenever the
        // microphone permission is missing.
        MeetingGraph.ready = muteAudioWithPermission

        Logger.warn(TAG, "createAndJoinConference meeting roomCode: $roomCode muteVideoWithPermission $muteVideoWithPermission muteAudioWithPermission $muteAudioWithPermission")
        // The engine takes the video flag before the audio flag, which is the reverse of this
        // method's parameter order.
        mMeetingEngine.createAndJoinConference(roomCode, muteVideoWithPermission, muteAudioWithPermission, CreateResultLambda(this))
    }


    @ReactMethod
    fun dismissSession(sessionId: String, promise: Promise) {
        // The JS promise is passed straight to MaxRetPromiseLambda; this module keeps no field for
        // it.
        mMeetingEngine.dismissSession(sessionId, MaxRetPromiseLambda(promise))
    }

    /**
     * React Native reads these constants and exposes them on the JS module object. The stream-type
     * entries pass on the engine's StreamType values unchanged.
     */
    override fun getConstants(): Map<String, Any> {
        return HashMap<String, Any>().apply {
            put("EVENT_MEETING_END", EVENT_MEETING_END)
            put("EVENT_FETCH_INVITE_URL", EVENT_FETCH_INVITE_URL)
            put("EVENT_FETCH_GATEWAY", EVENT_FETCH_GATEWAY)
            put("EVENT_GET_MEETING_DETAIL", EVENT_GET_MEETING_DETAIL)
            put("EVENT_MEETING_JOIN_END", EVENT_MEETING_JOIN_END)

            put("MEETING_SERVER_CONNECTION_CHANGE", EVENT_MEETING_SERVER_CONNECTION_CHANGE)
            put("ON_MEMBER_KICKED", EVENT_ON_MEMBER_KICKED)
            put("ON_USER_RECOVERED", EVENT_ON_USER_RECOVERED)
            put("MEETING_DISMISS_EVENT", MEETING_DISMISS_EVENT)

            put("CONNECTED", CONNECTED)
            put("DISCONNECTED", DISCONNECTED)
            put("RECONNECTING", RECONNECTING)

            put("MEETING_STATE_VIDEO", MEETING_STATE_VIDEO)
            put("MEETING_STATE_WHITEBOARD", MEETING_STATE_WHITEBOARD)
            put("MEETING_STATE_DESKTOP", MEETING_STATE_DESKTOP)

            put("VCS_SERVER_AUDIO", IMeetingEngine.StreamType.Audio.value)
            put("VCS_SERVER_VIDEO", IMeetingEngine.StreamType.Video.value)
            put("VCS_SERVER_DESKTOP", IMeetingEngine.StreamType.DESKTOP.value)
            put("VCS_SERVER_SIGNAL", IMeetingEngine.StreamType.Signal.value)
            put("VCS_SERVER_DATA", IMeetingEngine.StreamType.Data.value)

            put("ON_MEETING_BENEFIT_MESSAGE", EVENT_ON_MEETING_BENEFIT_MESSAGE)

            put("EVENT_REFRESH_RISK_RANK", EVENT_REFRESH_RISK_RANK)
        }
    }

    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun getMeetingPassword(promise: Promise) {
        // Resolves with an empty string when the meeting component, its repository or its
        // conference info is absent, or when the password is null. It never rejects.
        val password = MeetingGraph.meetingComponent?.getRepository()?.conferenceInfo?.password ?: ""
        promise.resolve(password)
    }

    @ReactMethod
    fun getRejoinMeetingParams(promise: Promise) {
        // The map is built from the MeetingGraph fields as they are at call time, and the promise
        // resolves immediately without any engine call.
        val result = Arguments.createMap().apply {
            putString("meetingNumber", MeetingGraph.meetingCode)
            putBoolean("muteAudio", MeetingGraph.audioOn)
            putBoolean("muteVideo", MeetingGraph.videoOn)
            putString("password", MeetingGraph.userId)
        }
        promise.resolve(result)
    }

    /**
     * 初始化会议服务器
     *
     * @param config 会议服务器配置参数
     */
    @ReactMethod
    fun initializeServer(config: ReadableMap) {
        // Every config value must be a string. A number or boolean makes the `as String` cast
        // throw ClassCastException before the engine is initialised.
        val map = HashMap<String, String>()
        for ((key, value) in config.toHashMap()) {
            map[key] = value as String
        }

        // A null url or metrics value is passed to the engine as an empty string.
        val url = config.getString("url") ?: ""
        val metrics = config.getString("metrics") ?: ""
        Logger.warn(TAG, "initializeServer url: $url metrics: $metrics")

        // registerObservers runs only after init has received the url and metrics.
        mMeetingEngine.init(url, metrics)
        mMeetingEngine.registerObservers()
    }

    @ReactMethod
    fun joinConference(conferenceNumber: String, password: String, muteAudio: Boolean, muteVideo: Boolean, promise: Promise?) {
        // This is the same leave-in-progress guard as create: a toast, a rejection with code
        // "9995", and no stored join promise.
        if (MeetingGraph.meetingActivityState == MeetingActivityState.LEAVE_MEETING) {
            ToastManager.show(reactApplicationContext, reactApplicationContext.getString(R.string.toast_already_in_meeting), ToastManager.ToastPosition.CENTER)
            promise?.reject(9995.toString(), reactApplicationContext.getString(R.string.toast_already_in_meeting))
            Logger.warn(TAG, "because meetingState is LEAVE_MEETING, reject meeting create and join")
            return
        }

        // The join promise is stored before the engine call so that the join result can find it.
        mJoinMeetingPromise = promise

        // 如果没有摄像头权限，则添加摄像头静音
        val muteVideoWithPermission = if (!hasPermission(reactContext, Manifest.permission.CAMERA)) {
            true
        } else {
            muteVideo
        }

        val muteAudioWithPermission = if (!hasPermission(reactContext, Manifest.permission.RECORD_AUDIO)) {
            true
        } else {
            muteAudio
        }
        // As in create, ready holds the effective audio-mute flag.
        MeetingGraph.ready = muteAudioWithPermission


        Logger.warn(TAG, "joinConference meeting conferenceNumber: $conferenceNumber muteVideoWithPermission $muteVideoWithPermission muteAudioWithPermission $muteAudioWithPermission")
        // An empty string goes as the second argument. As in create, the engine receives the video
        // flag before the audio flag.
        mMeetingEngine.joinConference(conferenceNumber, "", password, muteVideoWithPermission, muteAudioWithPermission, JoinResultLambda(this))
    }

    override fun onBenefitMsg(type: Int, benefitInfo: IMeetingEngine.VCSBenefitInfo) {
        RNLog.v("on benefit type = $type info = $benefitInfo")
        // The top-level map carries the message fields, and the reason details are nested under
        // "reason".
        val map = Arguments.createMap().apply {
            putInt("type", type)
            putString("sessionId", benefitInfo.sessionId)
            putString("roomNo", benefitInfo.roomNo)
            putBoolean("close", benefitInfo.close)
            putString("nickName", benefitInfo.nickName)
        }

        val reason = Arguments.createMap().apply {
            putInt("type", benefitInfo.reason.type)
            // The id and timestamps are sent as doubles because bridge maps have no long setter.
            // Values above 2^53 lose precision.
            putDouble("id", benefitInfo.reason.id.toDouble())
            putInt("maxTime", benefitInfo.reason.maxTime)
            putInt("willCloseTime", benefitInfo.reason.willCloseTime)
            putDouble("createTime", benefitInfo.reason.createTime.toDouble())
            putDouble("expiredTime", benefitInfo.reason.expiredTime.toDouble())
            putString("message", benefitInfo.reason.message)
        }
        map.putMap("reason", reason)
        RnEventSender.sendMap(reactApplicationContext, EVENT_ON_MEETING_BENEFIT_MESSAGE, map)
    }

    override fun onCatalystInstanceDestroy() {
        // Listeners are removed first, so callbacks triggered by the following leave and
        // disconnect no longer reach this module. The subscriptions are disposed last.
        super.onCatalystInstanceDestroy()
        mMeetingEngine.removeMeetingListener(this)
        mMeetingEngine.removeConnectionListener(this)
        mMeetingEngine.removeBenefitListener(this)
        mMeetingEngine.removeRecordListener(this)
        mMeetingEngine.removeFetchListener(this)
        // The leave result goes to QuitLogLambda, not to a JS promise, since the React context is
        // being torn down.
        mMeetingEngine.leaveMeeting(QuitLogLambda)
        mMeetingEngine.disconnect()
        mCompositeDisposable?.dispose()
    }

    override fun onChecking(percent: Int, json: String) {
        // This and the other overrides that only call super keep the interface's default behaviour
        // and send nothing to JS.
        super<IMeetingEngine.ConnectionListener>.onChecking(percent, json)
    }

    override fun onCloudRecordStatus(status: Int, operatorUid: String, reason: Int) {
        super<IMeetingEngine.RecordListener>.onCloudRecordStatus(status, operatorUid, reason)
    }

    override fun onConnect(server: MaxMediaType) {
        val connection = Arguments.createMap().apply {
            // "context" is the enum ordinal, so JS depends on the declaration order of
            // MaxMediaType; the first constant is sent as 0.
            putInt("context", server.ordinal)
            putString("state", CONNECTED)
        }
        RnEventSender.sendMap(reactApplicationContext, EVENT_MEETING_SERVER_CONNECTION_CHANGE, connection)
    }

    override fun onCreateAndJoinConference(result: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>) {
        super<IMeetingEngine.MeetingListener>.onCreateAndJoinConference(result)
    }

    override fun onDevicePerformancePoor(performanceType: MaxPerformanceType) {
        super<IMeetingEngine.MeetingListener>.onDevicePerformancePoor(performanceType)
    }

    override fun onDisconnect(server: MaxMediaType) {
        val connection = Arguments.createMap().apply {
            putInt("context", server.ordinal)
            putString("state", DISCONNECTED)
        }
        RnEventSender.sendMap(reactApplicationContext, EVENT_MEETING_SERVER_CONNECTION_CHANGE, connection)
    }

    override fun onDismissMeeting() {
        // The payload is always true; the event itself carries the meaning.
        RnEventSender.sendBoolean(reactApplicationContext, MEETING_DISMISS_EVENT, true)
    }

    override fun onFetchGateways() {
        Logger.warn(TAG, "on fetch gateways .")
        RnEventSender.sendString(reactApplicationContext, EVENT_FETCH_GATEWAY, "")
    }

    override fun onFetchInviteUrl() {
        val topic = MeetingGraph.meetingComponent?.getRepository()?.conferenceInfo?.topic
        Logger.warn(TAG, "onFetchInviteUrl topic $topic")
        // A missing repository, conference info or topic is sent as an empty string.
        val topicVal = topic ?: ""
        RnEventSender.sendString(reactApplicationContext, EVENT_FETCH_INVITE_URL, topicVal)
    }

    override fun onFetchMeetingDetail() {
        Logger.warn(TAG, "on fetch meeting detail .")
        RnEventSender.sendString(reactApplicationContext, EVENT_GET_MEETING_DETAIL, "")
    }

    override fun onJoinConference(result: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>) {
        super<IMeetingEngine.MeetingListener>.onJoinConference(result)
    }

    override fun onLayoutChanged(layout: String) {
        super<IMeetingEngine.MeetingListener>.onLayoutChanged(layout)
    }

    override fun onLocalRecordStateChanged(uid: String, isRecording: Boolean) {
        super<IMeetingEngine.RecordListener>.onLocalRecordStateChanged(uid, isRecording)
    }

    override fun onMeetingInfoUpdate(state: IMeetingEngine.InitMeetingState) {
        super<IMeetingEngine.MeetingListener>.onMeetingInfoUpdate(state)
    }

    override fun onNetworkSignalChanged(uid: String, quality: Int) {
        super<IMeetingEngine.ConnectionListener>.onNetworkSignalChanged(uid, quality)
    }

    override fun onQuitCompleted(errCode: Int) {
        // The lock orders this call against other settlements done under the same lock. errCode 0
        // resolves the promise with 0; any other code rejects it, so errCode 3, for example, gives
        // reject("3", "quit fail").
        synchronized(this) {
            if (mQuitMeetingPromise != null) {
                if (errCode == 0) {
                    mQuitMeetingPromise!!.resolve(errCode)
                } else {
                    mQuitMeetingPromise!!.reject(errCode.toString(), "quit fail")
                }
                mQuitMeetingPromise = null
            }
            // The result is recorded even when no promise is pending, for example after the leave
            // issued by onCatalystInstanceDestroy. It becomes the payload of EVENT_MEETING_END.
            mLeaveResult = errCode
        }
    }

    override fun onReconnecting(server: MaxMediaType) {
        val connection = Arguments.createMap().apply {
            putInt("context", server.ordinal)
            putString("state", RECONNECTING)
        }
        RnEventSender.sendMap(reactApplicationContext, EVENT_MEETING_SERVER_CONNECTION_CHANGE, connection)
    }

    override fun onRoomInfoUpdate(roomName: String, password: String) {
        super<IMeetingEngine.MeetingListener>.onRoomInfoUpdate(roomName, password)
    }

    override fun onSignalConnected() {
        super<IMeetingEngine.ConnectionListener>.onSignalConnected()
    }

    override fun onUserJoined(user: IMeetingEngine.MaxMEUser) {
        super<IMeetingEngine.MeetingListener>.onUserJoined(user)
    }

    override fun onUserKickOut(uid: String) {
        Logger.warn(TAG, "Conference Module on user kick out uid: $uid self uid ${MeetingGraph.meetingComponent?.getRepository()?.conferenceInfo?.meetingUid}")
        // Only the local user's own kick is forwarded. When there is no repository or conference
        // info, the right side is null and the non-null uid never matches.
        if (uid == MeetingGraph.meetingComponent?.getRepository()?.conferenceInfo?.meetingUid) {
            RnEventSender.sendString(reactApplicationContext, EVENT_ON_MEMBER_KICKED, uid)
        }
    }

    override fun onUserLeaved(uid: String) {
        super<IMeetingEngine.MeetingListener>.onUserLeaved(uid)
    }

    @ReactMethod
    fun onUserLogin(userId: String) {
    }

    @ReactMethod
    fun onUserLogout() {
        // Releases MeetingGraph's user component; the engine itself is not called.
        MeetingGraph.releaseUserComponent()
    }

    override fun onUserNameChanged(uid: String, nickname: String) {
        super<IMeetingEngine.MeetingListener>.onUserNameChanged(uid, nickname)
    }

    override fun onUsers(users: CopyOnWriteArrayList<IMeetingEngine.MaxMEUser>) {
        super<IMeetingEngine.MeetingListener>.onUsers(users)
    }

    override fun onViewSettingUpdate(modeSetting: IMeetingEngine.ViewSetting) {
        super<IMeetingEngine.MeetingListener>.onViewSettingUpdate(modeSetting)
    }

    @ReactMethod
    fun postSysAlertMessage(title: String, content: String, buttonText: String) {
        // Empty content is dropped; otherwise the title, content and button text are pushed into
        // the risk-control state.
        if (content.isNotEmpty()) {
            val data = RiskControlData(title, content, buttonText)
            riskControlType.pushRiskControlData(data)
        }
    }

    @ReactMethod
    fun quitConference(isDismiss: Boolean, promise: Promise?) {
        // Stored before the engine call starts. onQuitCompleted settles it and then clears it.
        mQuitMeetingPromise = promise
        // isDismiss selects dismissMeeting; otherwise leaveMeeting is used. Each path gets its own
        // result object built around this module.
        if (isDismiss) {
            mMeetingEngine.dismissMeeting(ModuleDestroyQuitLambda(this))
        } else {
            mMeetingEngine.leaveMeeting(ModuleQuitCompletedLambda(this))
        }
    }

    @ReactMethod
    fun setAvatarWithPlatform(avatar: String) {
        // The new avatar is sent together with the cached nickname, which is still empty if
        // setNickname has not run yet.
        mAvatar = avatar
        Logger.warn(TAG, "setAvatarWithPlatform avatar: $avatar mNickname: $mNickname")
        mMeetingEngine.updateNicknameAndAvatar(mNickname, mAvatar, SetAvatarLogLambda)
    }

    @ReactMethod
    fun setFakeMacAddress(macAddress: String) {
        MeetingGraph.appComponent?.dataStore?.accessCode = macAddress
    }

    @ReactMethod
    fun setIMEnable(enable: Boolean) {
        // This setter and the dataStore setters below do nothing when appComponent or its
        // dataStore is null.
        Logger.warn(TAG, "setIMEnable enable: $enable")
        MeetingGraph.appComponent?.dataStore?.isEnabledByDefault = enable
    }

    @ReactMethod
    fun setMeetingDetail(time: String, address: String) {
        Logger.warn(TAG, "set meeting detail address: $address, time: $time")
        // The repository is looked up separately for each write, and both writes are skipped when
        // there is no meeting component.
        MeetingGraph.meetingComponent?.getRepository()?.address = address
        MeetingGraph.meetingComponent?.getRepository()?.scheduleTime = time
    }

    @ReactMethod
    fun setNickname(nickname: String) {
        mNickname = nickname
        mMeetingEngine.updateNicknameAndAvatar(mNickname, mAvatar, SetNicknameLogLambda)
    }

    @ReactMethod
    fun setVoteFeatureEnable(enable: Boolean) {
        Logger.warn(TAG, "setVoteFeatureEnable enable : $enable")
        MeetingGraph.appComponent?.dataStore?.setVoteFeatureEnable = enable
    }

    @ReactMethod
    fun setWebWhiteboardUrl(url: String) {
        Logger.warn(TAG, "setWhiteboardMode url : $url")
        MeetingGraph.appComponent?.dataStore?.deviceName = url
    }

    @ReactMethod
    fun setWhiteboardMode(isOtaDssEnabled: Boolean) {
        Logger.warn(TAG, "setWhiteboardMode isOtaDssEnabled : $isOtaDssEnabled")
        MeetingGraph.appComponent?.dataStore?.isEnableOtaDss = isOtaDssEnabled
    }

    @ReactMethod
    fun toggleAudioDump(isAudioDump: Boolean) {
    }

    override fun updateDeniedPermissions(permission: String) {
        super<IMeetingEngine.FetchListener>.updateDeniedPermissions(permission)
    }

    @ReactMethod
    fun updateGatewayInfo(gateways: ReadableArray) {
        Logger.warn(TAG, "update gateways : $gateways")

        val newGateways = arrayListOf<MeetingGateway>()
        // Builds a whole new list; entries that come back null from getMap are skipped. Each
        // absent key becomes an empty string, so an entry with only "_id":"a" gives a gateway with
        // id "a", empty other fields, and a service type from fromWireName("").
        gateways.size().let {
            for (index in 0 until it) {
                gateways.getMap(index)?.let { gateway ->
                    val id = if (gateway.hasKey("_id")) gateway.getString("_id") else ""
                    val areaCode = if (gateway.hasKey("areaCode")) gateway.getString("areaCode") else ""
                    val phoneNumber = if (gateway.hasKey("phoneNumber")) gateway.getString("phoneNumber") else ""
                    val region = if (gateway.hasKey("region")) gateway.getString("region") else ""
                    val publicIp = if (gateway.hasKey("publicIp")) gateway.getString("publicIp") else ""
                    val privateIp = if (gateway.hasKey("privateIp")) gateway.getString("privateIp") else ""
                    val pingPort = if (gateway.hasKey("pingPort")) gateway.getString("pingPort") else ""
                    val servicePort = if (gateway.hasKey("servicePort")) gateway.getString("servicePort") else ""
                    val serviceName = if (gateway.hasKey("serviceName")) gateway.getString("serviceName") else ""

                    val meetgate = MeetingGateway(id
                            ?: "", areaCode, phoneNumber, region, publicIp, privateIp, pingPort, servicePort, ServiceType.fromWireName(serviceName))
                    newGateways.add(meetgate)
                }
            }
        }
        // The repository's gateways are replaced, not merged: an empty array clears them, and
        // without a repository the list is discarded.
        MeetingGraph.meetingComponent?.getRepository()?.gateways = newGateways
    }


    @ReactMethod
    fun updateInviteUrl(url: String?) {
        Logger.verbose(TAG, "updateInviteUrl url: $url meetingInfo is null : ${MeetingGraph.meetingComponent?.getRepository() == null}")
        // A null url is stored as an empty string.
        MeetingGraph.meetingComponent?.getRepository()?.inviteUrl = url ?: ""
    }

    @ReactMethod
    fun updateMobile(mobile: String) {
        // The mobile number goes straight to the engine without any check.
        mMeetingEngine.setMobile(mobile)
    }


    @ReactMethod
    fun updateVideoDumpStrategy(strategy: Int) {
    }

    @ReactMethod
    fun voteFromQrCode(payload: ReadableMap) {
        Logger.warn(TAG, "voteFromQrCode payload $payload")
        // A null value falls back to an empty string, so it fails the check below.
        val meetingId = payload.getString("meetingId") ?: ""
        val voteId = payload.getString("voteId") ?: ""
        // A scan is recorded only when both ids are non-empty. The payload is stored before the
        // scan flag is set, so anything reacting to the flag can already read it.
        if (voteId.isNotEmpty() && meetingId.isNotEmpty()) {
            MeetingGraph.appComponent?.jsonCache?.votePayload = VotePayload(meetingId, voteId)
            MeetingGraph.appComponent?.jsonCache?.setScanVoteCode(true)
        }
    }

}
