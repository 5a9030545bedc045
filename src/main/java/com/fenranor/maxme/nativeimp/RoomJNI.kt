/*
 * Singleton implementing MaxRoom, mostly by declaring methods external so calls go straight to
 * native code; results return as MaxRet or Boolean, or arrive later through a MaxCallback or the
 * observers set with the set...Observer methods. Kotlin code appears where extra work is done:
 * logging around private ...Jni entry points, a lock shared by local preview and renderer setup, a
 * record-audio permission check before unmuting the microphone, WebRTC renderer creation and EGL
 * initialisation, and holding the active video and content ids.
 */
package com.fenranor.maxme.nativeimp

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.view.SurfaceView
import com.fenranor.maxme.MaxRoom
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxContentExperience
import com.fenranor.maxme.model.MaxJoinOption
import com.fenranor.maxme.model.MaxMediaPattern
import com.fenranor.maxme.model.MaxMeetVideoCtrl
import com.fenranor.maxme.model.MaxResolution
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxRoomInfo
import com.fenranor.maxme.model.MaxSubscribeItem
import com.fenranor.maxme.model.MaxViewStretch
import com.fenranor.maxme.observer.MaxAudioObserver
import com.fenranor.maxme.observer.MaxBenefitObserver
import com.fenranor.maxme.observer.MaxCloudRecordObserver
import com.fenranor.maxme.observer.MaxContentObserver
import com.fenranor.maxme.observer.MaxLiveObserver
import com.fenranor.maxme.observer.MaxLocalRecordObserver
import com.fenranor.maxme.observer.MaxRoleObserver
import com.fenranor.maxme.observer.MaxRoomObserver
import com.fenranor.maxme.observer.MaxVideoObserver
import java.util.ArrayList
import org.webrtc.SurfaceViewRenderer

/**
 * Suppresses the lint check for static fields that hold a Context; as an object, RoomJNI keeps
 * mContext for the life of the process once setContext stores it.
 */
@SuppressLint("StaticFieldLeak")
object RoomJNI : MaxRoom {
    /* 针对安卓平台录音权限的处理 */
    private var mContext: Context? = null

    /**
     * Cached result of audioPrivilege. It starts false, is set only inside unmuteLocalMic and is
     * never set back to false, so once the permission is seen as granted it is not checked again.
     */
    private var mAudioPrivilege = false

    /**
     * Returns false when no Context has been set; otherwise it asks the Context whether the
     * calling process or this app holds RECORD_AUDIO and compares the answer with
     * PERMISSION_GRANTED.
     */
    private fun audioPrivilege(): Boolean {
        return mContext != null && PackageManager.PERMISSION_GRANTED == mContext!!.checkCallingOrSelfPermission(
            "android.permission.RECORD_AUDIO"
        )
    }

    /**
     * audioPrivilege checks the Context stored here; without this call, unmuteLocalMic never sees
     * the permission as granted.
     */
    fun setContext(context: Context) {
        mContext = context
    }

    /**
     * Log tag passed to LoggingJNI by the wrappers below.
     */
    private var TAG = "RoomJNI"

    /**
     * The private ...Jni functions are the native entry points behind the public wrappers further
     * down, which add logging and, for previews, locking around them.
     */
    private external fun removeVideoPreviewJni(viewId: Int): MaxRet

    /**
     * num receives the streamIndex argument of subscribeVideo.
     */
    private external fun subscribeVideoJni(
        uuid: String,
        renderView: SurfaceView,
        viewId: Int,
        res: MaxResolution,
        num: Int
    ): MaxRet

    private external fun unsubscribeActiveContentJni(activeId: Int): MaxRet

    private external fun unsubscribeActiveVideoJni(viewId: Int): MaxRet

    private external fun unsubscribeVideoJni(uuid: String, viewId: Int): MaxRet

    // 加入会议接口
    override external fun join(option: MaxJoinOption, complete: MaxCallback)

    // 创建会议接口
    override external fun create(option: MaxJoinOption, complete: MaxCallback)
    /**
     * join and create report through a MaxCallback, but this returns its MaxRet directly.
     */
    override external fun cancelJoin(): MaxRet

    // 设置本地预览分辨率
    override external fun setLocalPreviewResolution(resolution: MaxResolution): MaxRet

    // 添加本地视频预览
    private external fun addVideoPreviewJni(renderView: SurfaceView, viewId: Int): MaxRet

    // 本地预览镜像开关
    override external fun enableLocalVideoPreviewMirror(enable: Boolean): MaxRet

    // 主讲人视频是否包含自己
    override external fun enableActiveVideoWithSelf(bEnable: Boolean): MaxRet

    // 设置外部状态
    override external fun setExternalState(state: String): MaxRet

    // 网络信号强度
    override external fun getNetworkSignalStrength(): Int

    // 开启本地摄像头
    override external fun unmuteLocalCamera(): Boolean

    // 获取会议室有关信息
    override external fun getRoomInfo(): MaxRoomInfo

    // 设置参数接口
    override external fun setOptions(options: Map<String, Int>, complete: MaxCallback)

    // 设置播放声音
    override external fun setPlayoutGain(gain: Float): MaxRet

    // 声音通话技术统计信息
    override external fun getAudioSendReport(): String

    // 更新视频播放接口
    override external fun updateVideoUser(
        newUuid: String,
        oldUuid: String,
        renderView: SurfaceView,
        viewId: Int,
        resolution: MaxResolution
    ): MaxRet

    // 音频QOE获取
    override external fun getQualityJson(): String

    // 更新会场视图状态
    override external fun updateRoomViewStatus(mediaPattern: MaxMediaPattern, complete: MaxCallback)

    // 设置音频处理接口
    override external fun enableProcessAudio(enable: Boolean)

    // native调用
    override external fun getAudioReceiveReport(): String

    // native调用
    override external fun getVideoReceiveReport(): String

    // native调用
    override external fun getVideoSendReport(): String

    // 获取会议视频参数
    override external fun getMeetVideoParam(
        ctrl: MaxMeetVideoCtrl,
        res: MaxResolution
    ): MaxRet

    // native调用
    override external fun setMeetVideoParam(
        ctrl: MaxMeetVideoCtrl,
        res: MaxResolution,
        value: Int
    ): MaxRet

    // 设置视频拉伸
    override external fun setVideoStretch(
        uid: String,
        enable: Boolean,
        horizontalStretch: MaxViewStretch,
        portraitStretch: MaxViewStretch,
        canvasW: Int,
        canvasH: Int
    ): MaxRet

    // 设置主讲人视频拉伸
    override external fun setActiveVideoStretch(
        renderId: Int,
        enable: Boolean,
        horizontalStretch: MaxViewStretch,
        portraitStretch: MaxViewStretch,
        canvasW: Int,
        canvasH: Int
    ): MaxRet

    // 设置共享内容回调
    override external fun setContentObserver(observer: MaxContentObserver)

    // 设置视频回调
    override external fun setVideoObserver(observer: MaxVideoObserver)

    // 设置音频回调
    override external fun setAudioObserver(observer: MaxAudioObserver)

    // 设置房间回调
    override external fun setRoomObserver(observer: MaxRoomObserver)

    // 设置角色回调
    override external fun setRoleObserver(observer: MaxRoleObserver)

    // 设置云录制回调
    override external fun setCloudRecordObserver(observer: MaxCloudRecordObserver)

    // 设置权益回调
    override external fun setBenefitObserver(observer: MaxBenefitObserver)

    // 设置直播回调
    override external fun setLiveObserver(observer: MaxLiveObserver)

    // 设置本地录制回调
    override external fun setLocalRecordObserver(observer: MaxLocalRecordObserver)

    // 开始直播
    override external fun startLiveStream(complete: MaxCallback)

    // 停止直播
    override external fun stopLiveStream(complete: MaxCallback)

    // 视频dump状态
    override external fun getVideoDumpStatus(uuid: String, streamType: Int): Boolean

    // 共享dump状态
    override external fun getContentDumpStatus(activeId: Int): Boolean

    // 视频dump控制
    override external fun setVideoDumpProperties(
        roomid: String,
        uuid: String,
        videoType: Int,
        streamType: Int,
        status: Boolean
    )

    // 共享dump控制
    override external fun setContentDumpProperties(roomid: String, activeId: Int, status: Boolean)

    // 打开aecdump
    override external fun startAecDump(path: String, maxBytes: Long)

    // 关闭aecdump
    override external fun stopAecDump()

    // 开始云录制
    override external fun startCloudRecord(complete: MaxCallback)

    // 停止云录制
    override external fun stopCloudRecord(complete: MaxCallback)

    // 设置主分会场
    override external fun setMainVenue(uuid: String, isMainVenue: Boolean, complete: MaxCallback)

    // 设置内屏共享高清级别
    override external fun setContentShareExperience(mode: MaxContentExperience): MaxRet

    // 开始内屏共享
    override external fun startContentShare(): MaxRet

    // 停止内屏共享
    override external fun stopContentShare(): MaxRet

    // 暂停内屏共享
    override external fun pauseContentShare(complete: MaxCallback)

    // 恢复内屏共享
    override external fun resumeContentShare(complete: MaxCallback)

    // 内屏共享是否正在进行
    override external fun isContentSharing(): Boolean

    // 缓存音频报告数据
    override external fun cacheAudioReportData(savePath: String?, complete: MaxCallback)

    // 设置主持人
    override external fun appointHost(uuid: String, complete: MaxCallback)

    // 移除主持人
    override external fun removeHost(uuid: String, complete: MaxCallback)

    // 申请主持人权限
    override external fun applyHost(key: String, complete: MaxCallback)

    // 开启音频
    override external fun enableAudio(): Boolean

    // 停止音频
    override external fun disableAudio(): Boolean

    // 开启视频
    override external fun enableVideo(): Boolean

    // 停止视频
    override external fun disableVideo(): Boolean

    // 视频是否被允许
    override external fun isVideoEnabled(): Boolean

    // 视频是否静音
    override external fun isVideoMuted(): Boolean

    // 静音本地扬声器
    override external fun muteLocalSpeaker(): Boolean

    // 开启本地扬声器
    override external fun unmuteLocalSpeaker(): Boolean

    // 离会(异步)
    override external fun leave(complete: MaxCallback)

    // 结束会议（异步）
    override external fun dismiss(complete: MaxCallback)

    // 关闭会话
    override external fun dismissSession(sessionId: String, complete: MaxCallback)

    // 修改指定用户nickname
    override external fun changeNickname(
        uuid: String,
        nickname: String,
        complete: MaxCallback
    )

    // 关闭本地摄像头
    override external fun muteLocalCamera(): Boolean

    // 取消静音全体
    override external fun unmuteAll(complete: MaxCallback)

    // 静音全体
    override external fun muteAll(
        joinWithMuted: Boolean,
        unmuteSelfEnabled: Boolean,
        complete: MaxCallback
    )

    // 请求开启指定用户摄像头
    override external fun turnOnRemoteCamera(
        uuid: String,
        complete: MaxCallback
    )

    // 请求关闭指定用户摄像头
    override external fun turnOffRemoteCamera(
        uuid: String,
        complete: MaxCallback
    )

    // 批量订阅视频流
    override external fun subscribeVideos(items: ArrayList<MaxSubscribeItem>): MaxRet

    // 按流序号关闭指定用户视频订阅
    override external fun unsubscribeVideoByIndex(uuid: String, streamIndex: Int): MaxRet

    // native静音麦克风
    external fun muteLocalMicJNI(): Boolean

    // native解除麦克风静音
    external fun unmuteLocalMicJNI(): Boolean

    // 解除所有扬声器静音
    override external fun unmuteAllSpeaker(complete: MaxCallback)

    // 解除指定用户的扬声器静音
    override external fun unmuteSpeaker(
        uid: String,
        complete: MaxCallback
    )

    // 恢复音频设备焦点
    override external fun regainAudioDeviceFocus(): Boolean

    // 更新模式设置
    override external fun updateModeSetting(
        mediaPattern: MaxMediaPattern,
        settings: Map<String, Int>,
        complete: MaxCallback
    )

    // 静音所有扬声器
    override external fun muteAllSpeaker(complete: MaxCallback)

    // 静音指定用户的扬声器
    override external fun muteSpeaker(uid: String, complete: MaxCallback)

    // 解除指定用户的麦克风静音
    override external fun unmuteRemoteMic(
        uuid: String,
        complete: MaxCallback
    )

    // 静音指定用户的麦克风
    override external fun muteRemoteMic(
        uuid: String,
        complete: MaxCallback
    )

    // 申请发言
    override external fun requestSpeaking(complete: MaxCallback)

    // 取消申请发言
    override external fun revokeSpeakingRequest(complete: MaxCallback)

    // 同意申请发言
    override external fun permitSpeaking(uuid: String, complete: MaxCallback)

    // 拒绝申请发言
    override external fun rejectSpeaking(uuid: String, complete: MaxCallback)

    // 回复解除麦克风静音请求
    override external fun replyUnmuteMicRequest(
        accept: Boolean,
        complete: MaxCallback
    )

    // 回复开启摄像头请求
    override external fun replyTurnOnCameraRequest(
        accept: Boolean,
        complete: MaxCallback
    )

    // 身份转换
    override external fun transferRole(uuid: String, complete: MaxCallback)

    // 踢出会议
    override external fun kickUser(
        uuid: String,
        canRejoin: Boolean,
        complete: MaxCallback
    )

    // 请求主讲人视频信息
    override external fun requireActiveVideoInfo(activeId: Int)

    // 重启本地音频
    external fun restartLocalAudio()

    // 输入I420视频帧
    override external fun inputI420Frame(
        dataArray: ByteArray,
        width: Int,
        height: Int,
        rotation: Int
    )

    // 输入NV21视频帧
    override external fun inputNV21Frame(
        dataArray: ByteArray,
        width: Int,
        height: Int,
        rotation: Int
    )

    // 设置主屏幕id
    private fun setActiveId(activeid: Int) {
        // Stores the id that getActiveId returns and that subscribeActiveVideo hands to its
        // callback.
        mActiveId = activeid
    }

    // 设置辅助屏id
    private fun setContentActiveId(activeid: Int) {
        // Stores the id that getContentActiveId returns and that subscribeActiveContent hands to
        // its callback.
        mContentActiveId = activeid
    }

    /**
     * Both ids start at -1, so the getters and the subscribe callbacks report -1 until the
     * matching setter has run.
     */
    private var mActiveId = -1
    private var mContentActiveId = -1

    // 获取主屏id
    override fun getActiveId(): Int {
        return mActiveId
    }

    // 获取辅助屏id
    override fun getContentActiveId(): Int {
        return mContentActiveId
    }

    // 订阅主屏幕
    override fun subscribeActiveVideo(
        renderView: SurfaceView,
        resolution: MaxResolution,
        callback: MaxRoom.SubscribeCallback
    ) {
        // Kotlin evaluates arguments left to right, so the native subscribe finishes before
        // mActiveId is read. The callback then runs on the calling thread, before this method
        // returns, with that MaxRet and the id as it stands at that moment.
        callback.onSubscribeActiveVideo(subscribeActiveVideo(renderView, resolution), mActiveId)
    }

    /**
     * Native overload without a callback; the override above calls it, and its two-parameter
     * signature keeps the two apart.
     */
    external fun subscribeActiveVideo(renderView: SurfaceView, resolution: MaxResolution): MaxRet

    // 订阅辅助屏幕
    override fun subscribeActiveContent(renderView: SurfaceView, callback: MaxRoom.SubscribeCallback) {
        // Uses the same onSubscribeActiveVideo callback as the active video path but passes
        // mContentActiveId, again read only after the native call returns.
        callback.onSubscribeActiveVideo(subscribeActiveContent(renderView), mContentActiveId)
    }

    external fun subscribeActiveContent(renderView: SurfaceView): MaxRet

    // 解除订阅主屏幕
    override fun unsubscribeActiveVideo(renderId: Int): MaxRet {
        // The begin and end lines bracket the native call, so a log with a begin line and no end
        // line means the call had not returned.
        LoggingJNI.d(TAG, "begin to unsubscribe active video with id: $renderId")
        val ret = unsubscribeActiveVideoJni(renderId)
        LoggingJNI.d(TAG, "end to unsubscribe active video with id: $renderId")
        return ret
    }

    // 解除订阅辅助屏幕
    override fun unsubscribeActiveContent(activeId: Int): MaxRet {
        // Forwards straight to native code with no logging or locking.
        return unsubscribeActiveContentJni(activeId)
    }

    // 添加本地预览
    override fun addVideoPreview(renderView: SurfaceView, viewId: Int): MaxRet {
        // synchronized(this) locks the RoomJNI object itself, the same monitor used by
        // removeVideoPreview and initVideoRenderer, so these three never run at once on different
        // threads; the block's last expression, ret, becomes the return value.
        return synchronized(this) {
            LoggingJNI.d(TAG, "begin to add local preview with id: $viewId, surface view: $renderView")
            val ret = addVideoPreviewJni(renderView, viewId)
            LoggingJNI.d(TAG, "end add local preview with id: $viewId, surface view: $renderView")
            ret
        }
    }

    // 停止预览视频流
    override fun removeVideoPreview(viewId: Int): MaxRet {
        // Shares the lock with addVideoPreview, so removing a viewId cannot overlap an add still
        // in progress.
        return synchronized(this) {
            LoggingJNI.d(TAG, "begin to remove local preview with id: $viewId")
            val ret = removeVideoPreviewJni(viewId)
            LoggingJNI.d(TAG, "end remove local preview with id: $viewId")
            ret
        }
    }

    // 停止麦克风
    override fun muteLocalMic(): Boolean {
        // Muting needs no permission check, unlike unmuteLocalMic, and goes straight to native
        // code.
        return muteLocalMicJNI()
    }

    // 开启麦克风，首次获得录音权限时重启本地音频
    override fun unmuteLocalMic(): Boolean {
        // The permission is checked on every unmute until it is found granted once. For example, a
        // first call without permission leaves the flag false and skips the restart. After the
        // user grants it, the next call sets the flag and calls restartLocalAudio before unmuting,
        // and later calls skip the check.
        if (!mAudioPrivilege) {
            mAudioPrivilege = audioPrivilege()
            if (mAudioPrivilege) {
                restartLocalAudio()
            }
        }
        // Runs whether or not the permission was granted or the audio restarted, and its result is
        // what the caller gets.
        return unmuteLocalMicJNI()
    }

    // 创建渲染流
    override fun createVideoRenderer(pContext: Context, isLocal: Boolean): SurfaceViewRenderer {
        // isLocal plays no part here: a plain SurfaceViewRenderer is built from the Context, and
        // the local or remote choice is made later in initVideoRenderer.
        return SurfaceViewRenderer(pContext)
    }

    // 初始化渲染流
    override fun initVideoRenderer(view: SurfaceView, isLocal: Boolean) {
        synchronized(this) {
            // Views that are not a SurfaceViewRenderer are skipped without a log line; the lock is
            // the one the preview methods use.
            if (view is SurfaceViewRenderer) {
                LoggingJNI.v(TAG, "begin to init video renderer, islocal: $isLocal, view: $view")
                // Local renderers get ApiEngineJNI.localEglContext and remote ones get
                // remoteEglContext; null is passed for the renderer events listener.
                if (isLocal) {
                    view.init(ApiEngineJNI.localEglContext, null)
                } else {
                    view.init(ApiEngineJNI.remoteEglContext, null)
                }
                LoggingJNI.v(TAG, "init video renderer, islocal:$isLocal, view: $view")
            }
        }
    }

    // 删除渲染流
    override fun releaseVideoRenderer(renderer: SurfaceView) {
        LoggingJNI.v(TAG, "begin to release video rendere: $renderer")
        // Only a SurfaceViewRenderer is released; any other SurfaceView is left as it is and just
        // logged. Unlike init, this runs without the lock.
        if (renderer is SurfaceViewRenderer) {
            renderer.release()
            LoggingJNI.v(TAG, "end release video rendere: $renderer")
        } else {
            LoggingJNI.v(TAG, "failed to release video rendere: $renderer")
        }
    }

    // 订阅远端视频
    override fun subscribeVideo(
        uuid: String,
        renderView: SurfaceView,
        viewId: Int,
        resolution: MaxResolution,
        streamIndex: Int
    ): MaxRet {
        LoggingJNI.d(TAG, "begin to subscribe remote video with id: $uuid , surface view: $renderView")
        // streamIndex goes to the native num parameter, and the MaxRet is returned unchanged after
        // logging.
        val ret = subscribeVideoJni(uuid, renderView, viewId, resolution, streamIndex)
        LoggingJNI.d(TAG, "begin to subscribe remote video with id: $uuid , surface view: $renderView")
        return ret
    }

    // 取消订阅远端视频
    override fun unsubscribeVideo(uuid: String, viewId: Int): MaxRet {
        LoggingJNI.d(TAG, "begin to unsubscribe remote video with id: $uuid")
        // Logs around the native call like the other subscribe wrappers and returns its MaxRet
        // unchanged.
        val ret = unsubscribeVideoJni(uuid, viewId)
        LoggingJNI.d(TAG, "end unsubscribe remote video with id: $uuid")
        return ret
    }
}
