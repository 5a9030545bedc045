/*
 * Keeps the live state of one meeting in RxJava subjects. Each piece of state has a private
 * BehaviorSubject, which holds a current value and replays it to new subscribers, or a
 * PublishSubject, which carries events only. It is exposed as a read-only Observable and often as
 * a property whose getter reads the current value and whose setter pushes a new one. The
 * constructor's ConferenceInfo, and later ones passed to updateConferenceInfo, are unpacked into
 * option flags, password, topic and main venue, while setOption, setPassword and setTopic change
 * single fields afterwards. Members are held as a list in a subject beside sticky records that
 * supply each member's last speak time. Nothing here switches threads, so subscribers run on the
 * caller's thread.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.BenefitInfoReason
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ConferenceInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ViewSetting
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * 会议状态中心存储
 */
class MeetingStateStore(
    conferenceInfo: ConferenceInfo
) {
    /**
     * 会议基础状态
     */
    private val mConferenceInfoSubject = BehaviorSubject.create<ConferenceInfo>()
    /**
     * These option flags start false and become true only when the option value is 1;
     * updateConferenceInfo and setOption write them.
     */
    private val lockedSubject = BehaviorSubject.createDefault(false)
    private val whiteBoardOptionSubject = BehaviorSubject.createDefault(false)
    private val shareOptionSubject = BehaviorSubject.createDefault(false)
    private val unmuteSelfEnabledSubject = BehaviorSubject.createDefault(false)
    private val markOptionSubject = BehaviorSubject.createDefault(false)
    private val turnOnVideoSelfEnabledSubject = BehaviorSubject.createDefault(false)
    private val allowSelfChangeNicknameSubject= BehaviorSubject.createDefault(false)
    private val waitingRoomEnabledSubject = BehaviorSubject.createDefault(false)
    /**
     * Default 2 matches the fallback updateConferenceInfo uses when the option map has no
     * autoMuteType.
     */
    private val autoMuteTypeSubject = BehaviorSubject.createDefault(2)
    /**
     * These come straight from the subjects without distinctUntilChanged, so every
     * updateConferenceInfo call re-emits each flag even when it is unchanged.
     */
    val lockedObservable : Observable<Boolean> = lockedSubject
    val whiteBoardOptionObservable : Observable<Boolean> = whiteBoardOptionSubject
    val shareOptionObservable : Observable<Boolean> = shareOptionSubject
    val unmuteSelfEnabledObservable : Observable<Boolean> = unmuteSelfEnabledSubject
    val markOptionObservable : Observable<Boolean> = markOptionSubject
    val turnOnVideoSelfEnabledObservable : Observable<Boolean> = turnOnVideoSelfEnabledSubject
    val allowSelfChangeNicknameObservable: Observable<Boolean> = allowSelfChangeNicknameSubject
    val autoMuteTypeObservable: Observable<Int> = autoMuteTypeSubject
    /**
     * Kept as a plain field, not a subject, so nothing is notified when updateConferenceInfo or
     * setOption changes it.
     */
    var endpointStatusNoticeType = 2
        private set
    private val waitingRoomEnabledObservable: Observable<Boolean> = waitingRoomEnabledSubject

    /**
     * 会议密码
     */
    private val mUpdateConferencePasswordSubject = BehaviorSubject.createDefault("")
    /**
     * A subscriber gets the current password at once; distinctUntilChanged drops repeats, such as
     * the same password arriving again from updateConferenceInfo.
     */
    val passwordObservable: Observable<String> = mUpdateConferencePasswordSubject.distinctUntilChanged()

    /**
     * 会议主题
     */
    private val mUpdateConferenceTopicSubject = BehaviorSubject.createDefault("")
    val topicObservable: Observable<String> = mUpdateConferenceTopicSubject.distinctUntilChanged()

    /**
     * 会议成员列表
     */
    private val membersSubject = BehaviorSubject.createDefault(ArrayList<MeetingMember>())

    /**
     * Only subscribers present at the time see a join; addMember emits here only for a member not
     * already in the list.
     */
    private val memberJoinedSubject = PublishSubject.create<MeetingMember>()
    val memberJoinedObservable: Observable<MeetingMember> = memberJoinedSubject

    /**
     * Fed by removeMember on every call, even for a member that was not in the list.
     */
    private val memberLeftSubject = PublishSubject.create<MeetingMember>()
    val memberLeftObservable: Observable<MeetingMember> = memberLeftSubject

    /**
     * 当前画面是否启用
     */
    private val activeVideoEnabledSubject = BehaviorSubject.createDefault(true)
    val activeVideoEnabledObservable: Observable<Boolean> = activeVideoEnabledSubject.distinctUntilChanged()

    private val activeAudioUserUidSubject = BehaviorSubject.createDefault("")
    val activeAudioUserUidObservable: Observable<String> = activeAudioUserUidSubject

    /**
     * 会议状态
     */
    private val meetingStateSubject = BehaviorSubject.createDefault(MeetingState.VIDEO)

    /**
     * 主会场用户ID
     */
    private val mainVenueUidSubject = BehaviorSubject.createDefault("")
    val mainVenueUidObservable: Observable<String> = mainVenueUidSubject.distinctUntilChanged()

    /**
     * 网络质量
     */
    private val networkQualityInfoSubject = BehaviorSubject.createDefault(NetworkQualityInfo())
    private val networkQualityInfoObservable = networkQualityInfoSubject.distinctUntilChanged()
    /**
     * Starts at 3 until setLocalNetworkSignal supplies a value; the distinct observable is handed
     * out through localNetworkSignal.
     */
    private val localNetworkSignalSubject = BehaviorSubject.createDefault(3)
    private val localNetworkSignalObservable: Observable<Int> = localNetworkSignalSubject.distinctUntilChanged()

    /**
     * 会议邀请链接
     */
    private val inviteUrlSubject = BehaviorSubject.createDefault("")
    val inviteUrlObservable = inviteUrlSubject.distinctUntilChanged()

    /**
     * 会议接入地址
     */
    private val gatewaysSubject = BehaviorSubject.createDefault(ArrayList<MeetingGateway>())
    /**
     * distinctUntilChanged compares lists by content, so setting an equal list of gateways emits
     * nothing.
     */
    val gatewaysObservable = gatewaysSubject.distinctUntilChanged()

    var gateways: ArrayList<MeetingGateway>
        get() = gatewaysSubject.value!!
        set(value) {
            gatewaysSubject.onNext(value)
        }

    private val scheduleTimeSubject = BehaviorSubject.createDefault("")
    private val scheduleTimeObservable=scheduleTimeSubject.distinctUntilChanged()

    /**
     * 白板写入模式
     */
    private val whiteboardInitialWriteModeSubject = BehaviorSubject.createDefault(WriteType.WRITE)
    private val whiteboardInitialWriteModeObservable = whiteboardInitialWriteModeSubject.distinctUntilChanged()

    private val recordingStateSubject = BehaviorSubject.createDefault(false)
    val recordingStateObservable: Observable<Boolean> = recordingStateSubject

    private val benefitInfoReasonSubject = BehaviorSubject.createDefault(BenefitInfoReason())
    /**
     * Starts from a default BenefitInfoReason; repeats are dropped according to BenefitInfoReason
     * equality.
     */
    val benefitInfoReasonObservable: Observable<BenefitInfoReason> = benefitInfoReasonSubject.distinctUntilChanged()

    /**
     * 会议界面展示模式
     */
    private val meetingViewSettingSubject = BehaviorSubject.createDefault(ViewSetting())
    /**
     * Repeats are dropped according to ViewSetting equality, so pushing an equal setting does not
     * reach subscribers.
     */
    val meetingViewSettingObservable: Observable<ViewSetting> = meetingViewSettingSubject.distinctUntilChanged()

    /**
     * scams 展示模式
     */
    private val scamShowSubject = BehaviorSubject.createDefault(DisplayMode.DEFAULT)
    val scamShowStatusObservable: Observable<DisplayMode> = scamShowSubject.distinctUntilChanged()

    /**
     * At most one record per uid, because stickMember refuses a second; the record's create time
     * becomes the member's last speak time whenever that member enters the list.
     */
    private val memberRecords = ArrayList<StickyUserRecord>()
    /**
     * Tells observers to re-read members after a sticky record or a last speak time changed
     * without the list itself being re-emitted.
     */
    private val membersChangedSubject = PublishSubject.create<Unit>()
    val membersChangedObservable: Observable<Unit> = membersChangedSubject

    /**
     * 当前主要展示的视频画面用户UID
     */
    private val activeVideoUserUidSubject = BehaviorSubject.createDefault("")
    val activeVideoUserUidObservable = activeVideoUserUidSubject.distinctUntilChanged()

    /**
     * 当前主要展示的是否有渲染完成的首帧视频
     */
    private val activeVideoFirstFrameRenderedSubject = BehaviorSubject.createDefault(false)
    val activeVideoFirstFrameRenderedObservable = activeVideoFirstFrameRenderedSubject.distinctUntilChanged()

    private val handRaisedSubject = BehaviorSubject.createDefault(false)
    val handRaisedObservable: Observable<Boolean> = handRaisedSubject

    /**
     * Whether a member asks to speak, from the members' own requestSpeaking: emits on each change of
     * the list and of any member's hand.
     */
    val isMemberRequestSpeakingObservable: Observable<Boolean> = membersSubject.switchMap { list ->
        Observable.combineLatest(list.map { it.observeRequestSpeaking() } + Observable.just(false)) { hands -> hands.any { it == true } }
    }

    /**
     * Carries the uid passed to removeRequest; only subscribers present at that moment receive it.
     */
    private val removeRequestSubject = PublishSubject.create<String>()
    val removeRequestObservable: Observable<String> = removeRequestSubject

    private val spotlightSubject = BehaviorSubject.createDefault(false)
    val spotlightObservable: Observable<Boolean> = spotlightSubject

    var currentMeetingId = ""

    // 成员列表最近一次显示或隐藏的时间
    var memberListToggleTime: Long = 0L

    // 免费会议提示已被关闭
    var isFreeMeetingTipClosed: Boolean = false

    /**
     * Non-null after construction because the init block pushes the constructor's ConferenceInfo;
     * it returns the held object itself, so in-place edits such as setPassword are seen by later
     * readers.
     */
    val conferenceInfo: ConferenceInfo
        get() = mConferenceInfoSubject.value!!

    val self = this

    /**
     * 会议基础状态
     */
    val conferenceInfoObservable: Observable<ConferenceInfo>
        get() = mConferenceInfoSubject.distinctUntilChanged()

    /**
     * Option values equal to 1 become true flags and a missing key gives false; for example,
     * options locked=1 and shareOption=0 emit locked true, share false and every other flag false.
     * Main venue, option subjects, password and topic are updated before mConferenceInfoSubject,
     * so their subscribers run while conferenceInfo still returns the previous object.
     */
    fun updateConferenceInfo(value: ConferenceInfo) {
        mainVenueUid = value.mainVenue
        lockedSubject.onNext(value.option["locked"] as Int? == 1)
        whiteBoardOptionSubject.onNext(value.option["whiteBoardOption"] as Int? == 1)
        shareOptionSubject.onNext(value.option["shareOption"] as Int? == 1)
        unmuteSelfEnabledSubject.onNext(value.option["unmuteSelfEnabled"] as Int? == 1)
        markOptionSubject.onNext(value.option["markOption"] as Int? == 1)
        turnOnVideoSelfEnabledSubject.onNext(value.option["turnOnVideoSelfEnabled"] as Int? == 1)
        allowSelfChangeNicknameSubject.onNext(value.option["allowSelfChangeNickname"] as Int? == 1)
        // A missing autoMuteType falls back to 2; a present value is passed through unchanged.
        autoMuteTypeSubject.onNext(value.option["autoMuteType"] as Int? ?: 2)
        // Read as Number rather than Int, so any numeric type is accepted and truncated by toInt,
        // e.g. 1.0 gives 1; a missing key gives 2.
        endpointStatusNoticeType = (value.option["endpointStatusUpdateNoticeType"] as Number?)?.toInt() ?: 2
        setWaitingRoomEnabled((value.option["waitingRoomEnabled"] as Int?) == 1)
        mUpdateConferencePasswordSubject.onNext(value.password)
        mUpdateConferenceTopicSubject.onNext(value.topic)
        // Pushed last, so conferenceInfoObservable subscribers see the object after the derived
        // subjects already hold its values.
        mConferenceInfoSubject.onNext(value)
        // Copies password and meeting number into MeetingGraph and saves them as the last meeting,
        // on every call including the one from init.
        MeetingGraph.userId = value.password
        MeetingGraph.meetingCode = value.meetingNumber
        SharedPreferenceStoreModule.saveLastMeeting(value.meetingNumber, value.password)
    }

    /**
     * 清除会议记录
     */
    fun clearMemberRecords() {
        // members returns a copy of the list but the same member objects, so resetting last speak
        // times to 0 reaches the held members without re-emitting the list.
        memberRecords.clear()
        for (member in members) {
            member.setLastSpeakTime(0L)
        }
        membersChangedSubject.onNext(Unit)
    }

    /**
     * 会议成员列表
     */
    var members: ArrayList<MeetingMember>
        get() = ArrayList(membersSubject.value!!)
        set(value) {
            // Members with a sticky record get its create time as last speak time; members without
            // one keep the time they already carry.
            value.forEach {
                memberRecords.firstOrNull { record -> record.getUid() == it.uid }?.let { record ->
                    it.setLastSpeakTime(record.getCreateTime())
                }
            }
            // The given list itself becomes the held value, so later addMember and removeMember
            // calls change it in place.
            membersSubject.onNext(value)
        }
    val membersObservable: Observable<ArrayList<MeetingMember>> = membersSubject
    /**
     * blockingFirst returns at once because a BehaviorSubject created with a default always has a
     * current value; the result is a copy.
     */
    val membersBlocking: ArrayList<MeetingMember>
        get() = ArrayList(membersObservable.blockingFirst())

    fun addMember(member: MeetingMember) {
        // contains uses MeetingMember equality on a copy of the list; a member already present is
        // ignored and no event is sent.
        if (!members.contains(member)) {
            memberRecords.firstOrNull { it.getUid() == member.uid }?.let { member.setLastSpeakTime(it.getCreateTime()) }
            // Adds to the held list, then emits a fresh copy so subscribers get a new list
            // instance; memberJoined fires after this, so its handlers already find the member in
            // members.
            membersSubject.value!!.add(member)
            membersSubject.onNext(ArrayList(members))
            memberJoinedSubject.onNext(member)
        }
    }

    fun removeMember(member: MeetingMember) {
        // Removes the first equal member from the held list and re-emits a copy; memberLeft then
        // fires whether or not anything was removed.
        membersSubject.value!!.remove(member)
        membersSubject.onNext(ArrayList(members))
        memberLeftSubject.onNext(member)
    }

    /**
     * 当前主要展示的视频画面用户UID
     */
    var activeVideoUserUid: String
        get() = activeVideoUserUidSubject.value!!
        set(value) {
            activeVideoUserUidSubject.onNext(value)
        }

    /**
     * 当前画面是否启用
     */
    fun setActiveVideoEnabled(enabled: Boolean) {
        // The first-frame flag is cleared before the enabled emission, so a subscriber reacting to
        // false already reads isActiveVideoFirstFrameRendered as false; enabling leaves the flag
        // unchanged.
        if (!enabled) {
            isActiveVideoFirstFrameRendered = false
        }
        activeVideoEnabledSubject.onNext(enabled)
    }

    val localNetworkSignal: Observable<Int>
        get() = localNetworkSignalObservable

    /**
     * 主会场用户ID
     */
    var mainVenueUid: String
        get() = mainVenueUidSubject.value!!
        set(value) {
            mainVenueUidSubject.onNext(value)
        }

    fun setLocalNetworkSignal(value: Int) {
        localNetworkSignalSubject.onNext(value)
    }

    fun setRecording(value: Boolean) {
        recordingStateSubject.onNext(value)
    }

    var isSpotlight: Boolean
        get() = spotlightSubject.value!!
        set(value) {
            spotlightSubject.onNext(value)
        }

    var isHandRaised: Boolean
        get() = handRaisedSubject.value!!
        set(value) {
            handRaisedSubject.onNext(value)
        }

    val waitingRoomEnabled: Observable<Boolean>
        get() = waitingRoomEnabledObservable

    val isWaitingRoomEnabled: Boolean
        get() = waitingRoomEnabledSubject.value!!

    /**
     * 白板写入模式
     */
    var whiteboardWriteMode: WriteType
        get() = whiteboardInitialWriteModeSubject.value!!
        set(value) {
            whiteboardInitialWriteModeSubject.onNext(value)
        }

    var activeAudioUserUid: String
        get() = activeAudioUserUidSubject.value!!
        set(value) {
            activeAudioUserUidSubject.onNext(value)
        }

    fun setBenefitInfoReason(benefitInfoReason: BenefitInfoReason) {
        benefitInfoReasonSubject.onNext(benefitInfoReason)
    }

    /**
     * Looks up by nickname when uid is empty, otherwise by uid, and then by userId equal to uid;
     * it returns the member's nickname value, or name unchanged if nothing matches. Example: uid
     * "" and name "Ann" picks the member nicknamed Ann, while uid "u1" with no uid match tries
     * userId "u1".
     */
    fun resolveDisplayName(uid: String, name: String): String {
        val member = (if (uid.isNullOrEmpty()) {
            members.firstOrNull { it.nickname == name }
        } else {
            members.firstOrNull { it.uid == uid }
        })
            ?: members.firstOrNull { it.userId == uid }
        return member?.getNicknameValue() ?: name
    }

    /**
     * Does nothing if uid already has a record, so the first create time is kept; otherwise it
     * stores the current time, gives it to the member if listed and signals membersChanged. A
     * member who joins later gets the time from addMember or the members setter.
     */
    fun stickMember(uid: String) {
        val reason = memberRecords.firstOrNull { it.getUid() == uid }
        if (reason != null) {
            return
        }
        val record = StickyUserRecord(uid, System.currentTimeMillis())
        memberRecords.add(record)
        members.firstOrNull { it.uid == uid }?.setLastSpeakTime(record.getCreateTime())
        membersChangedSubject.onNext(Unit)
    }

    fun unstickMember(uid: String) {
        // Returns without signalling when uid has no record; otherwise drops every record for uid
        // and resets the listed member's last speak time to 0.
        memberRecords.firstOrNull { it.getUid() == uid } ?: return
        memberRecords.removeAll { it.getUid() == uid }
        members.firstOrNull { it.uid == uid }?.setLastSpeakTime(0L)
        membersChangedSubject.onNext(Unit)
    }

    fun setWaitingRoomEnabled(value: Boolean) {
        waitingRoomEnabledSubject.onNext(value)
    }

    /**
     * Edits the held ConferenceInfo in place instead of pushing a new one, so
     * conferenceInfoObservable does not emit and only passwordObservable reports the change;
     * MeetingGraph gets the password as in updateConferenceInfo.
     */
    fun setPassword(value: String) {
        MeetingGraph.userId = value
        conferenceInfo.password = value
        mUpdateConferencePasswordSubject.onNext(value)
    }

    /**
     * As with setPassword, the ConferenceInfo is edited in place and only topicObservable emits.
     */
    fun setTopic(value: String) {
        conferenceInfo.topic = value
        mUpdateConferenceTopicSubject.onNext(value)
    }

    /**
     * 当前主要展示的是否有渲染完成的首帧视频
     */
    var isActiveVideoFirstFrameRendered: Boolean
        get() = activeVideoFirstFrameRenderedSubject.value!!
        set(value) {
            activeVideoFirstFrameRenderedSubject.onNext(value)
        }

    /**
     * 会议状态
     */
    var meetingState: MeetingState
        get() = meetingStateSubject.value!!
        set(value) {
            meetingStateSubject.onNext(value)
        }
    /**
     * Repeats of the same MeetingState are filtered here, although the property setter pushes
     * every value.
     */
    val meetingStateObservable = meetingStateSubject.distinctUntilChanged()

    /**
     * 会议界面展示模式
     */
    var meetingViewSetting: ViewSetting
        get() = meetingViewSettingSubject.value!!
        set(value) {
            meetingViewSettingSubject.onNext(value)
        }
    /**
     * scams展示模式
     */
    var scamShowStatus: DisplayMode
        get() = scamShowSubject.value!!
        set(value) {
            scamShowSubject.onNext(value)
        }

    /**
     * Any key is stored in the held option map, but only the listed keys also update a subject or
     * field, with 1 meaning true. Example: setOption("locked", 1) emits true on lockedObservable,
     * an unlisted key changes only the map, and conferenceInfoObservable emits in neither case.
     */
    fun setOption(key: String, value: Int) {
        conferenceInfo.option[key] = value
        when (key) {
            "waitingRoomEnabled" -> waitingRoomEnabledSubject.onNext(value == 1)
            "endpointStatusUpdateNoticeType" -> endpointStatusNoticeType = value
            "locked" -> lockedSubject.onNext(value == 1)
            "shareOption" -> shareOptionSubject.onNext(value == 1)
            "unmuteSelfEnabled" -> unmuteSelfEnabledSubject.onNext(value == 1)
            "whiteBoardOption" -> whiteBoardOptionSubject.onNext(value == 1)
            "markOption" -> markOptionSubject.onNext(value == 1)
            "autoMuteType" -> autoMuteTypeSubject.onNext(value)
            "allowSelfChangeNickname" -> allowSelfChangeNicknameSubject.onNext(value == 1)
            "turnOnVideoSelfEnabled" -> turnOnVideoSelfEnabledSubject.onNext(value == 1)
        }
    }

    private val addressSubject = BehaviorSubject.createDefault("")
    private val addressObservable = addressSubject.distinctUntilChanged()

    var inviteUrl: String
        get() = inviteUrlSubject.value!!
        set(value) {
            inviteUrlSubject.onNext(value)
        }

    var address: String
        get() = addressSubject.value!!
        set(value) {
            addressSubject.onNext(value)
        }


    /**
     * Permissions of the member flagged isSelf, or a new empty list when no such member is listed.
     */
    val hostTags: ArrayList<String>
        get() = members.firstOrNull { it.isSelf }?.getPermissions() ?: ArrayList()

    fun removeRequest(uid: String) {
        removeRequestSubject.onNext(uid)
    }

    var scheduleTime:String
        get()=scheduleTimeSubject.value!!
        set(value) {
            scheduleTimeSubject.onNext(value)
        }

    // true asks the aggregate service to fetch the meeting id and sign info again (refreshSignInfo, SignServiceImpl)
    private val meetingIdRequestSubject = BehaviorSubject.createDefault(false)
    val meetingIdRequestObservable: Observable<Boolean> = meetingIdRequestSubject
    /**
     * Only stores the flag; current observers get it immediately and new subscribers receive the
     * latest value.
     */
    fun setMeetingIdRequested(value: Boolean) {
        meetingIdRequestSubject.onNext(value)
    }

    // 所有状态初始化完成后再应用初始会议信息
    init {
        // The conferenceInfo getter depends on this call, since mConferenceInfoSubject has no
        // value until it runs. Kotlin runs initializers and init blocks top to bottom, so every
        // subject updateConferenceInfo writes must be declared above this block.
        updateConferenceInfo(conferenceInfo)
    }
}
