/*
 * Holds the local camera, microphone, media and screen-share state, mostly in RxJava
 * BehaviorSubjects, so callers can either read the current value or subscribe to changes. Setters
 * push a new value into a subject. The video, audio and camera streams pass through
 * distinctUntilChanged, while the media status, content status and screen-share streams emit every
 * value, repeats included. Camera readiness, front-camera choice and the video flag are plain
 * fields with no stream. The audio and video setters also write to MeetingGraph before emitting.
 */
package com.evrebex.scorpion.teams.dagger.meeting.data

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * 本地音视频状态持有器
 * 管理本地摄像头、麦克风的启用状态
 */
class LocalMediaState {
    /**
     * createDefault gives every subject a value from construction on, which the value!! reads
     * below depend on.
     */
    private val localVideoSubject = BehaviorSubject.createDefault(false)
    private val localVideoChanges = localVideoSubject.distinctUntilChanged()
    /**
     * Properties initialize in declaration order, so this reads localVideoSubject's default false;
     * placed above that line it would read a still-null subject and throw. Afterwards only
     * setVideoFlag changes it.
     */
    private var localVideoEnabled = isVideoOn()

    private val localAudioSubject =  BehaviorSubject.createDefault(false)
    private val localAudioChanges = localAudioSubject.distinctUntilChanged()

    private val localCameraSubject =  BehaviorSubject.createDefault(-1)
    private val localCameraChanges = localCameraSubject.distinctUntilChanged()

    private var cameraReady = true

    private val mediaStatusSubject = BehaviorSubject.createDefault(OpenMode.NORMAL)
    /**
     * There is no distinctUntilChanged here, so setting NORMAL twice emits twice, and a new
     * subscriber first receives the current value.
     */
    private val mediaStatusChanges = mediaStatusSubject

    private val contentStatusSubject = BehaviorSubject.createDefault(OpenMode.NORMAL)
    private val contentStatusChanges = contentStatusSubject

    private val screenShareSubject = BehaviorSubject.createDefault(false)
    private val screenShareChanges = screenShareSubject

    /**
     * 是否开启了麦克风
     */
    fun isAudioEnabled(): Boolean {
        return localAudioSubject.value!!
    }

    fun setAudioEnabled(enabled: Boolean) {
        // Stores the negation of the state read before the update, not the argument.
        MeetingGraph.audioOn = !isAudioEnabled()
        localAudioSubject.onNext(enabled)
    }

    fun setVideoEnabled(enabled: Boolean) {
        MeetingGraph.videoOn = !isVideoOn()
        localVideoSubject.onNext(enabled)
    }

    /**
     * 监听本地视频启用状态变化
     */
    fun videoEnabledChanges(): Observable<Boolean> {
        return localVideoChanges
    }

    fun isVideoFlagOn(): Boolean {
        return localVideoEnabled
    }

    fun getMediaStatus(): OpenMode {
        return mediaStatusSubject.value!!
    }

    fun getMediaStatusChanges(): Observable<OpenMode> {
        return mediaStatusChanges
    }

    fun getContentStatus(): OpenMode {
        return contentStatusSubject.value!!
    }

    fun getContentStatusChanges(): Observable<OpenMode> {
        return contentStatusChanges
    }

    fun isCameraReady(): Boolean {
        return cameraReady
    }

    fun getScreenShareChanges(): Observable<Boolean> {
        return screenShareChanges
    }

    fun setCameraIndex(cameraIndex: Int) {
        localCameraSubject.onNext(cameraIndex)
    }

    // which camera faces the user: the front one until a switch succeeds
    private var frontCamera = true

    fun isFrontCamera(): Boolean = frontCamera

    fun setFrontCamera(front: Boolean) {
        frontCamera = front
    }
    /**
     * 设置视频启用标志
     */
    fun setVideoFlag(flag: Boolean) {
        localVideoEnabled = flag
    }

    /**
     * 设置本地视频状态开关
     */
    fun setVideoOpen(open: Boolean) {
        Logger.warn("isOpenLocalVideo value: $open localVideoEnable: ${isVideoOn()}")
        setVideoEnabled(open)
        // The same value goes to the screen-share stream, which has no duplicate filter, so every
        // call emits there.
        screenShareSubject.onNext(open)
    }

    /**
     * 设置摄像头就绪状态
     */
    fun setCameraReady(ready: Boolean) {
        cameraReady = ready
    }

    /**
     * 监听麦克风启用状态变化
     */
    fun audioEnabledChanges(): Observable<Boolean> {
        return localAudioChanges
    }

    fun isVideoOn(): Boolean {
        return localVideoSubject.value!!
    }

    fun setMediaStatus(status: OpenMode) {
        mediaStatusSubject.onNext(status)
    }

    fun setContentStatus(status: OpenMode) {
        contentStatusSubject.onNext(status)
    }

    fun self(): LocalMediaState = this
}
