/*
 * Models one meeting participant as fixed identity and platform fields from the constructor plus
 * live per-member state kept in BehaviorSubjects. Each state has a setter that pushes into its
 * subject, a getter that reads the subject's current value, and an observe method that returns the
 * subject behind distinctUntilChanged, so a new subscriber gets the current value at once and
 * later only changes. The secondary constructor builds a member from an engine user and then seeds
 * those subjects.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The subjects live in the class body, so copy() builds fresh subjects at their defaults, with the
 * name reseeded from nickname, instead of carrying the live state. toString and componentN cover
 * only the constructor fields.
 */
data class MeetingMember(
    var uid: String,
    var userId: String,
    var nickname: String,
    var avatar: String,
    var platform: String,
    var platformSubType: String,
    var desktopEnabled: Boolean,
    var isSelf: Boolean,
    var requestSpeakingTime: Long,
    var isLocalRecord: Boolean,
    var platformType: String,
    val streamInfo: ArrayList<Int>
) {
    /**
     * Seeded once from the constructor nickname; setNicknameValue updates only this subject, so
     * getNicknameValue and the nickname property can differ afterwards.
     */
    private val nameSubject: BehaviorSubject<String> =
        BehaviorSubject.createDefault(nickname)
    private val name: Observable<String> = nameSubject.distinctUntilChanged()

    private val permissionSubject: BehaviorSubject<ArrayList<String>> =
        BehaviorSubject.createDefault(ArrayList())
    private val permissions: Observable<ArrayList<String>> =
        permissionSubject.distinctUntilChanged()

    private val audioEnableSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    private val audioEnable: Observable<Boolean> = audioEnableSubject.distinctUntilChanged()

    private val videoEnableSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    private val videoEnable: Observable<Boolean> = videoEnableSubject.distinctUntilChanged()

    /** 视频首帧 */
    private val firstFrameSubject = BehaviorSubject.createDefault(BooleanArray(4))
    /**
     * Left without distinctUntilChanged because setFirstFrameAt mutates the held array and
     * re-emits the same instance, which an equality filter would drop as a repeat.
     */
    private val firstFrame: Observable<BooleanArray> = firstFrameSubject

    /** 角色 */
    private val roleSubject: BehaviorSubject<IMeetingEngine.RoleInfo> =
        BehaviorSubject.createDefault(IMeetingEngine.RoleInfo(-1, -1, -1, ArrayList()))
    private val role: Observable<IMeetingEngine.RoleInfo> =
        roleSubject.distinctUntilChanged()

    /** 音量 */
    private val volumeLevelSubject: BehaviorSubject<Int> =
        BehaviorSubject.createDefault(0)
    private val volumeLevel: Observable<Int> =
        volumeLevelSubject.distinctUntilChanged()

    /** 扬声器禁用状态 */
    private val speakerEnableSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(true)
    private val speakerEnable: Observable<Boolean> =
        speakerEnableSubject.distinctUntilChanged()

    /** 网络质量差 */
    private val networkQualityBadSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    private val networkQualityBad: Observable<Boolean> =
        networkQualityBadSubject.distinctUntilChanged()

    /** 举手状态 */
    private val requestSpeakingSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    private val requestSpeaking: Observable<Boolean> =
        requestSpeakingSubject.distinctUntilChanged()

    /** 选看 */
    private val isLastStickySubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    private val isLastSticky: Observable<Boolean> =
        isLastStickySubject.distinctUntilChanged()

    /**
     * Plain fields with no stream; a lastSpeakTime of 0 means none recorded, since
     * hasLastSpeakTime counts only values above 0.
     */
    private var lastSpeakTime: Long = 0L
    private var index: Int = 0

    /**
     * platformType fills both platform and platformType, and platformOSType fills platformSubType.
     * The body then pushes the user's live flags into the subjects; setVideoEnabled runs first, so
     * a user with video off also gets a cleared first-frame array.
     */
    constructor(user: IMeetingEngine.MaxMEUser) : this(
        user.uid,
        user.userId,
        user.nickname,
        user.avatar,
        user.platformType,
        user.platformOSType,
        user.desktopEnabled,
        user.isSelf,
        user.handsUpTime,
        user.isLocalRecording,
        user.platformType,
        user.streamInfo
    ) {
        setVideoEnabled(user.videoEnabled)
        setAudioEnabled(user.audioEnabled)
        setRole(user.role)
        setSpeakerEnabled(user.speakerEnabled)
        setRequestSpeaking(user.isHandsUp)
        setPermissions(user.permissions)
    }

    fun hasLastSpeakTime(): Boolean {
        return lastSpeakTime > 0
    }

    fun setNicknameValue(nickname: String) {
        nameSubject.onNext(nickname)
    }

    fun getNicknameValue(): String {
        // Getters like this read the subject's value with !!. It stays non-null because every
        // subject starts with a default, the setters take non-null values, and nothing here
        // completes the subjects.
        return nameSubject.value!!
    }

    fun observeNickname(): Observable<String> {
        return name
    }

    fun observePermissions(): Observable<ArrayList<String>> {
        return permissions
    }

    fun getPermissions(): ArrayList<String> {
        return permissionSubject.value!!
    }

    /**
     * Skips the emit when the new list equals the current one by content, e.g. [a, b] replacing
     * [a, b]. The subject holds the list by reference, so mutating it later changes what
     * getPermissions returns without notifying observers.
     */
    fun setPermissions(permissions: ArrayList<String>) {
        val old = permissionSubject.value!!
        if (old == permissions) {
            return
        }
        permissionSubject.onNext(permissions)
    }

    fun isAudioEnabled(): Boolean {
        return audioEnableSubject.value!!
    }

    fun setAudioEnabled(enabled: Boolean) {
        audioEnableSubject.onNext(enabled)
    }

    fun observeAudioEnabled(): Observable<Boolean> {
        return audioEnable
    }

    fun isVideoEnabled(): Boolean {
        return videoEnableSubject.value!!
    }

    /**
     * The clear is emitted before the video flag, so a subscriber reacting to video turning off
     * already sees all four first-frame slots false.
     */
    fun setVideoEnabled(enabled: Boolean) {
        if (!enabled) {
            setFirstFrame(BooleanArray(4))
        }
        videoEnableSubject.onNext(enabled)
    }

    fun observeVideoEnabled(): Observable<Boolean> {
        return videoEnable
    }

    fun getFirstFrame(): BooleanArray {
        return firstFrameSubject.value!!
    }

    fun setFirstFrame(b: BooleanArray) {
        firstFrameSubject.onNext(b)
    }

    /**
     * Indexes outside 0..3 are ignored, e.g. 4 or -1 change nothing. It writes into the array the
     * subject holds, so a caller that kept an array from getFirstFrame sees the change too.
     */
    fun setFirstFrameAt(index: Int, b: Boolean) {
        if (index >= 0 && index < 4) {
            getFirstFrame()[index] = b
            firstFrameSubject.onNext(getFirstFrame())
        }
    }

    fun observeFirstFrame(): Observable<BooleanArray> {
        return firstFrame
    }

    fun getRole(): IMeetingEngine.RoleInfo {
        return roleSubject.value!!
    }

    fun setRole(value: IMeetingEngine.RoleInfo) {
        roleSubject.onNext(value)
    }

    fun observeRole(): Observable<IMeetingEngine.RoleInfo> {
        return role
    }

    fun getVolumeLevel(): Int {
        return volumeLevelSubject.value!!
    }

    fun setVolumeLevel(volume: Int) {
        volumeLevelSubject.onNext(volume)
    }

    fun observeVolumeLevel(): Observable<Int> {
        return volumeLevel
    }

    fun setSpeakerEnabled(boolean: Boolean) {
        speakerEnableSubject.onNext(boolean)
    }

    fun isSpeakerEnabled(): Boolean {
        return speakerEnableSubject.value!!
    }

    fun observeSpeakerEnabled(): Observable<Boolean> {
        return speakerEnable
    }

    fun setLastSpeakTime(time: Long) {
        lastSpeakTime = time
    }

    fun getLastSpeakTime(): Long {
        return lastSpeakTime
    }

    fun isNetworkQualityBad(): Boolean {
        return networkQualityBadSubject.value!!
    }

    fun setNetworkQualityBad(value: Boolean) {
        networkQualityBadSubject.onNext(value)
    }

    fun observeNetworkQualityBad(): Observable<Boolean> {
        return networkQualityBad
    }

    fun isRequestSpeaking(): Boolean {
        return requestSpeakingSubject.value!!
    }

    fun setRequestSpeaking(value: Boolean) {
        requestSpeakingSubject.onNext(value)
    }

    fun observeRequestSpeaking(): Observable<Boolean> {
        return requestSpeaking
    }

    fun getIndex(): Int {
        return index
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    fun setLastSticky(value: Boolean) {
        isLastStickySubject.onNext(value)
    }

    fun observeLastSticky(): Observable<Boolean> {
        return isLastSticky
    }

    /**
     * Equality and hash use uid only, so two instances with the same uid but different nickname or
     * state are equal and collapse to one entry in a set or as a map key.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MeetingMember) return false;
        if (other === this) return true
        return other.uid == uid
    }

    override fun hashCode(): Int {
        return uid.hashCode()
    }
}
