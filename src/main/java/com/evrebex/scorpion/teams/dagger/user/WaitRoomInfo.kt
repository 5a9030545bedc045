/*
 * Holds the waiting-room state for one meeting. Identity and flags are plain fields, while values
 * the UI watches sit in RxJava BehaviorSubjects. Setters push into those subjects, and most change
 * getters wrap them in distinctUntilChanged, so a new subscriber gets the latest value at once and
 * repeated values are dropped. The waiting-member list is one mutable ArrayList held inside its
 * subject: addMember and removeMember change it in place, emit the same instance again and update
 * the total. reset clears the waiting-room counters, reminders and list, while clearAll clears the
 * meeting identity and device toggles; the two touch separate fields.
 */
package com.evrebex.scorpion.teams.dagger.user

import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class WaitRoomInfo {
    companion object

    val self: WaitRoomInfo
        get() = this

    /**
     * 会议id
     */
    var meetingId: String = ""

    /**
     * 会议号
     */
    var meetingCode: String = ""

    /**
     * 会议主题
     */
    private val mMeetingTopicSubject = BehaviorSubject.createDefault("")

    fun setMeetingTopic(value: String) {
        mMeetingTopicSubject.onNext(value)
    }

    fun getMeetingTopicChanges() : Observable<String> {
        return mMeetingTopicSubject.distinctUntilChanged()
    }

    /**
     * 主持人id
     */
    var hostId: String = ""

    /**
     * 用户是否主持人
     */
    var isHost: Boolean = false

    /**
     * 会议标题
     */
    private val mTitleSubject = BehaviorSubject.createDefault<String>("")
    fun getTitleChanges() : Observable<String> {
        return mTitleSubject.distinctUntilChanged()
    }
    fun setTitle(value: String) {
        mTitleSubject.onNext(value)
    }

    /**
     * 会议头像地址
     */
    private val mIconUrlSubject = BehaviorSubject.createDefault<String>("")
    fun getIconUrlChanges() : Observable<String> {
        return mIconUrlSubject.distinctUntilChanged()
    }
    fun setIconUrl(value: String) {
        mIconUrlSubject.onNext(value)
    }

    /**
     * 会议描述
     */
    private val mDescriptionSubject = BehaviorSubject.createDefault("")
    fun getDescriptionChanges() : Observable<String> {
        return mDescriptionSubject.distinctUntilChanged()
    }
    fun setDescription(value: String) {
        mDescriptionSubject.onNext(value)
    }

    /**
     * 是否参会前开启相机
     */
    private val isCameraOpenSubject = BehaviorSubject.createDefault(false)
    /**
     * Built once at construction, so every subscriber shares the same filtered stream. The !! in
     * isCameraOpen holds because the subject starts with a default value and is never terminated
     * here.
     */
    val cameraOpenChanges: Observable<Boolean> = isCameraOpenSubject.distinctUntilChanged()
    val isCameraOpen: Boolean
        get() = isCameraOpenSubject.value!!

    /**
     * 是否参会前开启麦克风
     */
    private val isMicrophoneOpenSubject = BehaviorSubject.createDefault(false)
    val microphoneOpenChanges: Observable<Boolean> = isMicrophoneOpenSubject.distinctUntilChanged()
    val isMicrophoneOpen: Boolean
        get() = isMicrophoneOpenSubject.value!!

    /**
     * 是否主持人开启自动准入
     */
    var isAutoAdmit: Boolean = false

    /**
     * 不再提醒有成员在等候室等待
     */
    var noMoreJoinReminders = false

    /**
     * 不再提醒等候室已关闭
     */
    var noMoreCloseReminders = false

    fun reset() {
        setWaitRoomTotal(0)
        setWaitLoadState(LoadState.LOADING)
        noMoreJoinReminders = false
        noMoreCloseReminders = false
        // The list is cleared in place without a new emission, so list observers keep showing the
        // old contents until the next setWaitingMembers call. The total is already zero from the
        // first step.
        getWaitingMembers().clear()
    }

    /**
     * 是否在等候室中
     */
    private val isInWaitRoomSubject = BehaviorSubject.createDefault(false)
    val inWaitRoomChanges: Observable<Boolean> = isInWaitRoomSubject.distinctUntilChanged()

    val isInWaitRoom: Boolean
        get() = isInWaitRoomSubject.value!!

    /**
     * Unlike most streams here, this one has no distinctUntilChanged, so calling setLoading(true)
     * twice notifies subscribers twice.
     */
    fun getLoadingChanges(): Observable<Boolean> {
        return loadingChanges
    }

    fun setLoading(isLoading: Boolean) {
        isLoadingSubject.onNext(isLoading)
    }

    val isLoading: Boolean
        get() {
            return isLoadingSubject.value!!
        }

    /**
     * 是否显示正在加载标识
     */
    private val isLoadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Declared below getLoadingChanges but set during construction, so the getter never returns
     * null.
     */
    private val loadingChanges: Observable<Boolean> = isLoadingSubject

    fun setInWaitRoom(isInWaitRoom: Boolean) {
        isInWaitRoomSubject.onNext(isInWaitRoom)
    }

    fun setCameraOpen(cameraOpen: Boolean) {
        isCameraOpenSubject.onNext(cameraOpen)
    }

    fun setMicrophoneOpen(microphoneOpen: Boolean) {
        isMicrophoneOpenSubject.onNext(microphoneOpen)
    }


    /**
     * 待加入会议成员列表
     */
    private val waitingMembersSubject = BehaviorSubject.createDefault<ArrayList<WaitingRoomMember>>(
        ArrayList<WaitingRoomMember>()
    )
    /**
     * The raw subject is returned so that each setWaitingMembers call emits, even when it passes
     * the same list instance. Subscribers receive the live mutable list, not a copy.
     */
    fun getWaitingMembersChanges() : Observable<ArrayList<WaitingRoomMember>> {
        return waitingMembersSubject;
    }
    fun getWaitingMembers() : ArrayList<WaitingRoomMember> {
        return waitingMembersSubject.value!!
    }
    fun setWaitingMembers(value : ArrayList<WaitingRoomMember>) {
        waitingMembersSubject.onNext(value)
    }

    private val waitRoomTotalSubject = BehaviorSubject.createDefault(0)
    fun getWaitRoomTotalChanges(): Observable<Int> {
        return waitRoomTotalSubject.distinctUntilChanged()
    }
    fun getWaitRoomTotal() : Int {
        return waitRoomTotalSubject.value!!
    }

    fun setWaitRoomTotal(value : Int) {
        waitRoomTotalSubject.onNext(value)
    }

    /**
     * Loading starts as LOADING, and reset returns it to that state.
     */
    private val waitLoadStateSubject = BehaviorSubject.createDefault(LoadState.LOADING);

    fun getWaitLoadStateChanges(): Observable<LoadState> {
        return waitLoadStateSubject.distinctUntilChanged();
    }

    fun getWaitLoadState(): LoadState {
        return waitLoadStateSubject.value!!;
    }

    fun setWaitLoadState(loadingType: LoadState) {
        waitLoadStateSubject.onNext(loadingType);
    }

    /**
     * 通知准入的成员的 Index
     */
    private val admittedIndexSubject = PublishSubject.create<Int>()
    /**
     * A PublishSubject does not replay, so only subscribers present when emitAdmittedIndex runs
     * receive the index.
     */
    fun getAdmittedIndexChanges(): Observable<Int> {
        return admittedIndexSubject;
    }

    fun emitAdmittedIndex(index: Int) {
        this.admittedIndexSubject.onNext(index);
    }

    private var lastIndex = -1


    private val isShowNetReconnectSubject = BehaviorSubject.createDefault(false)
    fun getShowNetReconnectChanges(): Observable<Boolean> {
        return showNetReconnectChanges;
    }

    /**
     * Initialized at construction even though the getter above reads it, so every caller gets the
     * same deduplicated stream.
     */
    private val showNetReconnectChanges = isShowNetReconnectSubject.distinctUntilChanged()

    fun setShowNetReconnect(show: Boolean) {
        isShowNetReconnectSubject.onNext(show)
    }

    fun addMember(member: WaitingRoomMember) {
        Logger.warn("WaitRoomInfo", "addMember member: $member" + " waitLoadState ${getWaitLoadState()}")

        // Members are matched by id. A member whose id is already listed is ignored, and nothing
        // is emitted.
        val waitingRoomMember = getWaitingMembers().firstOrNull { it.id == member.id }
        if (waitingRoomMember == null) {
            Logger.warn("WaitRoomInfo", "add waiting member")
            getWaitingMembers().add(member)
            // Emits the mutated list again so observers see the addition. The total is then taken
            // from the size: with 2 members listed, adding a new one sets it to 3.
            setWaitingMembers(waitingMembersSubject.value!!)
            this.setWaitRoomTotal(getWaitingMembers().size)
        }
    }

    fun removeMember(waitingMemberId: String) {
        Logger.warn("WaitRoomInfo", "removeMember waitingMemberId: $waitingMemberId" + " ")
        val waitingRoomMember = getWaitingMembers().firstOrNull { it.id == waitingMemberId }
        if (waitingRoomMember != null) {
            Logger.warn("WaitRoomInfo", "removeMember name: ${waitingRoomMember.nickname}" + " ")
            getWaitingMembers().remove(waitingRoomMember)
            setWaitingMembers(waitingMembersSubject.value!!)
            // The total is decremented rather than recomputed. If it was set to 5 elsewhere while
            // 2 members are listed, one removal leaves 4, not 1. An id that is not found changes
            // nothing.
            setWaitRoomTotal(getWaitRoomTotal() - 1)
        }
    }


    /**
     * Each setter emits an empty string or false, so distinctUntilChanged streams only notify
     * subscribers whose last value was different.
     */
    fun clearAll() {
        meetingId = ""
        meetingCode = ""
        setMeetingTopic("")
        hostId = ""
        setTitle("")
        setIconUrl("")
        setDescription("")
        setInWaitRoom(false)
        setCameraOpen(false)
        setMicrophoneOpen(false)
    }
}
