/*
 * Bridges meeting engine callbacks to app state and screens: startServices wires three main-thread
 * subscriptions and then registers this object as meeting, connection and param listener, and
 * onStop removes the listeners before resetting. A join result sets meetingCreatedSubject, and a
 * second flag set through setUsersCalled must also be true before the combined stream fires once
 * toward GoToNativeResultHandler. A join refused with the waiting-room code fills mWaitRoomInfo
 * from a JSON payload and opens WaitingRoomActivity. Audio reconnection lasting ten seconds marks
 * mServerInfo as reconnecting, while dismissal, self kick-out, quit, audio loss and stop all end
 * in resetMeeting.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import android.content.Context
import android.content.Intent
import android.util.Log
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.UnhandleMessageBody
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSelfData
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.ui.waitroom.WaitingRoomActivity
import com.evrebex.scorpion.teams.ui.web.WebActivity
import com.google.gson.Gson
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxMediaType
import com.fenranor.maxme.model.MaxPerformanceType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 会议控制总入口
 * 音频重连超过10秒时通知 mServerInfo 进入重连状态
 */
class MeetingControlService(
    serviceThread: ScheduledExecutorService,
    workerThread: ScheduledExecutorService,
    internal val context: Context,
    internal val contextModule: ActivityTracker,
    internal val appInfo: AppInfo,
    private val mNetInfo: NetworkState,
    internal val qrcodeInfo: ScanVoteState,
    internal val mWaitRoomInfo: WaitRoomInfo,
    private val mServerInfo: ServerInitState,
    private val mMeetingEngine: IMeetingEngine,
) : ObservableService(serviceThread, workerThread), MeetingControl,
    IMeetingEngine.MeetingListener, IMeetingEngine.ConnectionListener,
    IMeetingEngine.ParamListener {

    /**
     * Holds the engine result code that joinConference treats as a redirect to the waiting room
     * rather than a plain failure.
     */
    companion object {
        // 加入会议失败，用户等待房间
        const val ERROR_ADD_TO_WAITING_ROOM = 403_111_076

    }

    /**
     * Set on the service thread from a successful join result and null before one arrives.
     */
    internal var conferenceInfo: IMeetingEngine.ConferenceInfo? = null
    internal var needToStartNativeView = false

    /**
     * Starts false so combineLatest in startServices has a value at once, and as a BehaviorSubject
     * it replays its latest value to late subscribers.
     */
    private val meetingCreatedSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    private val usersCalledSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * distinctUntilChanged drops repeated equal values, so two successful joins in a row give one
     * emission into the combined check.
     */
    private val meetingCreatedObservable: Observable<Boolean> =
        meetingCreatedSubject.distinctUntilChanged()
    private val usersCalledObservable: Observable<Boolean> =
        usersCalledSubject.distinctUntilChanged()

    internal var users: ArrayList<MeetingMember> = arrayListOf()

    // ServiceCompositeDisposable
    private var disposables: CompositeDisposable? = CompositeDisposable()


    /**
     * Launches from the current tracked activity and does nothing when currentActivity yields
     * null.
     */
    internal fun openWebActivity() {
        val activity = contextModule.currentActivity.get() ?: return
        activity.startActivity(Intent(activity, WebActivity::class.java))
    }

    /**
     * Runs the state reset first, then on the service thread cancels the reconnect timer, tells
     * MeetingGraph to leave and forgets the stored last meeting; onDismissMeeting, onQuitCompleted
     * and onStop each call this, so several of them firing for one meeting repeat the work.
     */
    private fun resetMeeting() {
        resetOnLeaveMeeting()
        submitOnServiceThread {
            disposables?.clear()

            MeetingGraph.leaveMeeting(contextModule.application, 0)
            SharedPreferenceStoreModule.clearLastMeeting2()
        }
    }

    /**
     * Splits the reset across threads: ClearStateAction goes to the service thread and
     * ResetOnLeaveRunnable to the main thread, so the two have no fixed order relative to each
     * other.
     */
    private fun resetOnLeaveMeeting() {
        Logger.warn("MeetingControlService", "resetOnLeaveMeeting")
        submitOnServiceThread(ClearStateAction(this))

        AndroidSchedulers.mainThread().scheduleDirect(ResetOnLeaveRunnable(this))
    }

    /**
     * Returns early while MeetingGraph reports LEAVE_MEETING, so a late trigger cannot reopen the
     * meeting view during a leave; otherwise StartNativeMeetingAction runs later through
     * submitDelayed.
     */
    internal fun startNativeMeetingView() {
        val state = MeetingGraph.meetingActivityState

        // 正在离会时不再处理
        if (state == MeetingActivityState.LEAVE_MEETING) return

        submitDelayed(StartNativeMeetingAction(this))
    }

    internal fun openWaitingRoomActivity() {
        val activity = contextModule.currentActivity.get() ?: return

        activity.startActivity(Intent(activity, WaitingRoomActivity::class.java))
    }

    override fun onChecking(code: Int, json: String) {
        super<IMeetingEngine.ConnectionListener>.onChecking(code, json)
    }

    /**
     * Only the audio channel matters: its reconnection cancels any pending timer from
     * onReconnecting and clears the reconnect flag, so an audio drop shorter than ten seconds
     * never sets the flag.
     */
    override fun onConnect(type: MaxMediaType) {
        Logger.warn("MeetingControlService", "onConnect type $type")
        if (type == MaxMediaType.TYPE_AUDIO) {
            super<IMeetingEngine.ConnectionListener>.onConnect(type)
            disposables?.clear()
            mServerInfo.isReconnectServer = false
        }
    }

    override fun onCreateAndJoinConference(result: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>) {
        joinConference(result)
    }

    override fun onDevicePerformancePoor(performanceType: MaxPerformanceType) {
        super<IMeetingEngine.MeetingListener>.onDevicePerformancePoor(performanceType)
    }

    /**
     * Losing the audio connection ends the meeting. The leave result is ignored.
     */
    override fun onDisconnect(type: MaxMediaType) {
        Logger.warn("MeetingControlService", "onDisconnect type $type")
        if (type == MaxMediaType.TYPE_AUDIO) {
            // The empty callback means onDismissMeeting runs at once, without waiting for the
            // engine to confirm the leave.
            mMeetingEngine.leaveMeeting { }
            onDismissMeeting()
        }
    }

    /**
     * Shared end point for engine dismissal, audio loss and self kick-out.
     */
    override fun onDismissMeeting() {
        Logger.warn("onDismissMeeting")
        resetMeeting()
    }

    override fun onJoinConference(result: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>) {
        joinConference(result)
    }

    override fun onLayoutChanged(layout: String) {
        super<IMeetingEngine.MeetingListener>.onLayoutChanged(layout)
    }

    override fun onMeetingInfoUpdate(state: IMeetingEngine.InitMeetingState) {
        super<IMeetingEngine.MeetingListener>.onMeetingInfoUpdate(state)
    }

    override fun onNetworkSignalChanged(uid: String, signal: Int) {
        super<IMeetingEngine.ConnectionListener>.onNetworkSignalChanged(uid, signal)
    }

    /**
     * Any result value leads to the same reset.
     */
    override fun onQuitCompleted(result: Int) {
        Logger.warn("MeetingControlService", "onQuitCompleted")

        resetMeeting()
    }

    override fun onReconnecting(type: MaxMediaType) {
        Logger.warn("MeetingControlService", "onReconnecting type $type")
        super<IMeetingEngine.ConnectionListener>.onReconnecting(type)
        if (type == MaxMediaType.TYPE_AUDIO) {
            // Clearing first restarts the window, so repeated reconnecting callbacks measure ten
            // seconds from the latest one; callbacks at 0 s and 6 s set the flag at 16 s unless
            // onConnect for audio arrives before then.
            disposables?.clear()
            val disposable = Observable.timer(10, TimeUnit.SECONDS)
                .subscribe(
                    {
                        Logger.verbose(
                            "MeetingControlService",
                            "onReconnecting onReconnecting true"
                        )
                        // Observable.timer emits on RxJava's computation scheduler by default, so
                        // this flag is written off the service thread.
                        mServerInfo.isReconnectServer = true
                    },
                    { error ->
                        Logger.debug(
                            "MeetingControlService",
                            "onReconnecting error ${Log.getStackTraceString(error)}"
                        )
                    }
                )
            disposables?.add(disposable)
        }
    }

    override fun onRoomInfoUpdate(topic: String, password: String) {
        Logger.warn("MeetingControlService", "onRoomInfoUpdate topic $topic")
        // Both values are dropped when no meeting component exists.
        MeetingGraph.meetingComponent?.getRepository()?.setTopic(topic)
        MeetingGraph.meetingComponent?.getRepository()?.setPassword(password)
    }

    override fun onSignalConnected() {
        super<IMeetingEngine.ConnectionListener>.onSignalConnected()
    }

    override fun onUserJoined(user: IMeetingEngine.MaxMEUser) {
        Logger.warn(
            "MeetingControlService",
            "onUserJoined user uid ${user.uid} userId ${user.userId} ${user.nickname}"
        )
        // Member changes are applied as actions on the service thread, the same path onUserLeaved
        // and onUsers use, so they run one after another there.
        submitOnServiceThread(UserJoinAction(this, user))
    }

    /**
     * Only a kick-out whose uid equals the own meetingUid ends the meeting; with no meeting
     * component or conference info the uid is compared with null, which never matches, and nothing
     * happens.
     */
    override fun onUserKickOut(uid: String) {
        Logger.warn(
            "MeetingControlService",
            "meetingControlService on user kick out uid: $uid selfUid: ${MeetingGraph.meetingComponent?.getRepository()?.conferenceInfo?.meetingUid}"
        )
        // uid 自己，应该要去判断是MeetingUid不是userId
        if (uid == MeetingGraph.meetingComponent?.getRepository()?.conferenceInfo?.meetingUid) {
            onDismissMeeting()
        }
    }

    override fun onUserLeaved(uid: String) {
        Logger.warn("MeetingControlService", "onUserLeaved uid: $uid")

        submitOnServiceThread(UserLeaveAction(this, uid))
    }

    override fun onUserNameChanged(uid: String, nickname: String) {
        super<IMeetingEngine.MeetingListener>.onUserNameChanged(uid, nickname)
    }

    /**
     * The list is copy-on-write, so the action can iterate it on the service thread without
     * failing if it is changed concurrently.
     */
    override fun onUsers(users: CopyOnWriteArrayList<IMeetingEngine.MaxMEUser>) {
        submitOnServiceThread(
            MemberListRefresh(
                this,
                users
            )
        )
    }

    override fun onViewSettingUpdate(modeSetting: IMeetingEngine.ViewSetting) {
        super<IMeetingEngine.MeetingListener>.onViewSettingUpdate(modeSetting)
    }

    /**
     * The three subscriptions are set up before the engine listeners are added, and all handlers
     * run on the main thread.
     */
    override fun startServices() {
        // 判断会议创建成功和用户成员加入所有条件具备
        val goToNativeObservable = Observable.combineLatest(
            meetingCreatedObservable,
            usersCalledObservable,
            BiFunction { hasMeetingCreateSuccess: Boolean, hasOnUsersCalled: Boolean ->
                Logger.warn(
                    "MeetingControlService",
                    "goToNativeObservable hasMeetingCreateSuccess: $hasMeetingCreateSuccess hasOnUsersCalled: $hasOnUsersCalled"
                )
                // Example: a successful join with no users yet gives false, which the filter
                // drops; when the users flag turns true the pair gives true and passes once; a
                // later drop to false and back to true emits again, since distinctUntilChanged
                // only suppresses repeats.
                hasMeetingCreateSuccess && hasOnUsersCalled
            }).distinctUntilChanged().filter { it }.observeOn(AndroidSchedulers.mainThread())

        subscribe2(
            goToNativeObservable,
            GoToNativeResultHandler(
                this
            )
        )

        // 监听应用是否在前台
        val foregroundObservable =
            contextModule.foregroundChanges().observeOn(AndroidSchedulers.mainThread())

        // Foreground and background switches reach AppFrontHandler on the main thread.
        subscribe2(
            foregroundObservable,
            AppFrontHandler(
                this
            )
        )


        // 离开会议处理
        val disposable: Observable<Boolean> =
            MeetingGraph.leaveMeetingObservable.observeOn(AndroidSchedulers.mainThread())

        // Leave notifications from MeetingGraph are handed to WaitRoomLeaveHandler on the main
        // thread.
        subscribe2(
            disposable,
            WaitRoomLeaveHandler(this)
        )

        mMeetingEngine.addMeetingListener(this)
        mMeetingEngine.addConnectionListener(this)
        mMeetingEngine.addParamListener(this)
    }

    // Set createAndJoinSucceed
    internal fun setMeetingCreated(value: Boolean) {
        // Setting false after a prior true makes the combined value false, which re-arms the
        // one-shot emission for the next success.
        meetingCreatedSubject.onNext(value)
    }

    internal fun setUsersCalled(value: Boolean) {
        usersCalledSubject.onNext(value)
    }


    /**
     * Removes the three listeners first, then runs the same reset as a leave.
     */
    override fun onStop(code: Int) {
        mMeetingEngine.removeMeetingListener(this)
        mMeetingEngine.removeConnectionListener(this)
        mMeetingEngine.removeParamListener(this)

        Logger.verbose("onPaused")

        resetMeeting()
    }

    //region -- Meeting Create / Join
    private fun joinConference(result: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>) {
        // The whole decision runs on the service thread, so conferenceInfo and the subject are
        // updated there.
        submitOnServiceThread {
            // 成功
            if (result.code == 0) {
                // A code of 0 counts as success and data is required then; the !! throws if it is
                // null.
                conferenceInfo = result.data!!

                setMeetingCreated(true)
            } else if (result.code == ERROR_ADD_TO_WAITING_ROOM && result.extraData.isNullOrEmpty()
                    .not()
            ) {
                // Needs both the waiting-room code and non-empty extraData; the code without
                // extraData falls to the else branch as an ordinary failure.
                Logger.wtf(
                    "MeetingControlService",
                    "join failure and join waiting room: $result"
                )
                joinWaitingRoom(result.extraData)
                // Marking the meeting as not created keeps the combined stream from opening the
                // meeting view while the user waits.
                setMeetingCreated(false)
            } else {
                // 入会失败
                setMeetingCreated(false)
            }
        }
    }

    //endregion

    //region -- Waiting Room

    private fun parseWaitingRoomData(payload: String): WaitingRoomSelfData? {
        // A parse exception is logged and turned into null, which makes joinWaitingRoom skip all
        // updates; Gson also returns null for an empty string.
        return try {
            Gson().fromJson(payload, WaitingRoomSelfData::class.java)
        } catch (e: Exception) {
            Logger.wtf(
                "MeetingControlService",
                "parseWaitingRoomSelfData parse error: ${e.message}"
            )
            null
        }
    }

    override fun onUnhandledMessage(topic: String, body: String) {
        Logger.warn(
            "MeetingControlService",
            "onUnHandlerMsg topic $topic body $body"
        )
        // Malformed JSON is only logged, and a missing fallback or displayText shows nothing.
        try {
            val unhandlerMsg = Gson().fromJson(body, UnhandleMessageBody::class.java)
            Logger.warn(
                "MeetingControlService",
                "UnhandleMessage Topic :: $topic Body :: ${unhandlerMsg.fallback}"
            )

            // 有fallback文本时以toast提示用户
            unhandlerMsg.fallback?.displayText?.apply {
                ToastManager.show(
                    context, this, ToastManager.ToastPosition.CENTER
                )
            }

        } catch (e: Exception) {
            Logger.debug(
                "MeetingControlService",
                "UnhandleMessageBody parse error: ${e.message}"
            )
        }

    }

    private fun joinWaitingRoom(map: Map<String, String>?) {
        Logger.verbose(
            "MeetingControlService",
            "************************* join waiting room *************************"
        )
        // A null map or missing payload key becomes an empty string, which parses to null, so
        // nothing is stored and no screen opens.
        val payload = parseWaitingRoomData(map?.get("payload") ?: "")
        payload?.apply {
            // meetingId holds the waiting room id and meetingCode the member id, as the leave
            // request (WaitingRoomService) and the waiting-room socket read them.
            mWaitRoomInfo.meetingId = this.waitingRoom.id
            mWaitRoomInfo.meetingCode = id
            mWaitRoomInfo.setMeetingTopic(this.waitingRoom.topic)
            mWaitRoomInfo.setTitle(this.waitingRoom.style.title)
            mWaitRoomInfo.setDescription(this.waitingRoom.style.description)
            mWaitRoomInfo.setIconUrl(this.waitingRoom.style.icon)
            mWaitRoomInfo.setInWaitRoom(true)
            openWaitingRoomActivity()
        }
    }

    //endregion

}
