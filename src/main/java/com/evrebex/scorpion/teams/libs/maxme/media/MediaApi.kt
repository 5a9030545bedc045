package com.evrebex.scorpion.teams.libs.maxme.media

import android.content.Context
import android.content.Intent
import android.view.SurfaceView

import com.fenranor.maxme.model.MaxAudioFocusChangedType
import com.fenranor.maxme.model.MaxCameraStateReason
import com.fenranor.maxme.model.MaxDeviceInfo
import com.fenranor.maxme.model.MaxNetworkDirection
import com.fenranor.maxme.model.MaxResolution
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.model.MaxSpeakerDeviceInfo
import com.fenranor.maxme.model.MaxSpeakerType

/**
 * 定义媒体操作接口，包括注册观察者、音视频开关、视频订阅与渲染、内容共享等功能。
 */
interface MediaApi {
    /**
     * 异步移除主动视频（取消订阅）
     * @param activeId 主动视频id
     * @param callback 回调
     */
    fun removeActiveVideo(activeId: Int, callback: (MaxRet) -> Unit)

    /**
     * 异步把屏幕录制（MediaProjection）授权结果交给引擎
     * @param intent 授权结果意图
     */
    fun setMediaProjectionResult(intent: Intent)

    /**
     * 异步添加视频预览
     * @param surfaceView 视图
     * @param viewId 视图id
     * @param callback 回调
     */
    fun addLocalVideo(surfaceView: SurfaceView, viewId: Int, callback: (MaxRet) -> Unit)

    /**
     * 在主线程异步释放视图的渲染器
     * @param surfaceView 视图
     */
    fun releaseVideoRenderer(surfaceView: SurfaceView)

    /**
     * 异步添加远程视频
     * @param surfaceView 视图
     * @param uid 远程用户id
     * @param renderFormat 渲染格式
     * @param resolution 清晰度
     * @param callback 回调
     */
    fun addRemoteVideo(
        surfaceView: SurfaceView,
        uid: String,
        renderFormat: Int,
        resolution: MaxResolution,
        callback: (MaxRet) -> Unit
    )

    /**
     * 异步添加主动视频
     * @param surfaceView 视图
     * @param resolution 清晰度
     * @param callback 回调
     */
    fun addActiveVideo(
        surfaceView: SurfaceView,
        resolution: MaxResolution,
        callback: (Boolean, Int) -> Unit
    )

    /**
     * 异步添加远程桌面视频
     * @param surfaceView 视图
     * @param callback 回调
     */
    fun addRemoteDesktopVideo(surfaceView: SurfaceView, callback: (MaxRet, Int) -> Unit)

    /**
     * 在主线程异步初始化视图的渲染器
     * @param surfaceView 视图
     * @param isLocal 是否本地视频
     */
    fun initVideoRenderer(surfaceView: SurfaceView, isLocal: Boolean)

    /**
     * 添加媒体回调
     * @param listener 监听器
     */
    fun addMediaEventListener(listener: MediaEventListener)

    /**
     * 添加网络回调
     * @param listener 监听器
     */
    fun addNetworkListener(listener: NetworkEventListener)

    /**
     * 打开/关闭本地摄像头
     * @param open 是否打开摄像头
     * @param callback 回调
     */
    fun openLocalVideo(open: Boolean, callback: (Boolean) -> Unit)

    /**
     * 设置全员音频
     * @param open 是否打开
     * @param joinWithMuted 入会是否静音
     * @param unmuteSelfEnabled 是否允许自行解除静音
     * @param callback 回调
     */
    fun muteAllAudio(open: Boolean, joinWithMuted: Boolean, unmuteSelfEnabled: Boolean, callback: (MaxRet) -> Unit)


    /**
     *  添加device
     *  @param listener 监听器
     */
    fun addDeviceListener(listener: DeviceEventListener)

    /**
     * 添加视频事件监听
     * @param listener 监听器
     */
    fun addVideoListener(listener: VideoEventListener)

    /**
     * 异步移除远程视频（取消订阅）
     * @param uid 远程用户id
     * @param viewId 视图id
     * @param streamIndex 流序号
     * @param callback 回调
     */
    fun removeRemoteVideo(uid: String, viewId: Int, streamIndex: Int, callback: (MaxRet) -> Unit)

    /**
     * 异步开启/关闭视频调试（dump）模式
     * @param roomId 会议ID
     * @param uid 用户id
     * @param videoType 视频类型
     * @param streamType 视频流类型
     * @param open 是否开启
     */
    fun toggleVideoDump(roomId: String, uid: String, videoType: Int, streamType: Int, open: Boolean)

    /**
     * 解除指定用户的扬声器静音
     * @param uid 用户id
     * @param callback 回调
     */
    fun unmuteSpeaker(uid: String, callback: (MaxRet) -> Unit)

    /**
     * 异步移除远程桌面视频（取消订阅共享内容）
     * @param activeId 共享内容的id
     * @param callback 回调
     */
    fun removeRemoteDesktopVideo(activeId: Int, callback: (MaxRet) -> Unit)

    /**
     * 删除媒体回调
     * @param listener 监听器
     */
    fun removeMediaEventListener(listener: MediaEventListener)

    /**
     * 删除网络回调
     * @param listener 监听器
     */
    fun removeNetworkListener(listener: NetworkEventListener)

    /**
     * 移除 device 监听
     * @param listener 监听器
     */
    fun removeDeviceListener(listener: DeviceEventListener)

    /**
     * 移除视频事件监听
     * @param listener 监听器
     */
    fun removeVideoListener(listener: VideoEventListener)

    /**
     * 在引擎线程上异步注册音频、视频、共享内容和设备观察者（初始化媒体引擎）
     */
    fun registerObservers()

    /**
     * 停止媒体功能
     */
    fun stopMedia()

    /**
     * 异步开始共享内容（桌面共享发布）
     * @param callback 回调
     */
    fun startContentShare(callback: (MaxRet) -> Unit)

    /**
     * 异步重新获取音频焦点
     * @param callback 回调，参数为是否成功
     */
    fun regainAudioFocus(callback: (Boolean) -> Unit)

    /**
     * 打开/关闭本地麦克风
     * @param open 是否打开
     * @param callback 回调
     */
    fun openLocalAudio(open: Boolean, callback: (Boolean) -> Unit)

    /**
     * 切换前后摄像头
     * @param isFront 是否切换到前置摄像头
     * @param callback 回调
     */
    fun switchCamera(isFront: Boolean, callback: (MaxRet) -> Unit)

    /**
     * 应答解除静音麦克风请求
     * @param accept 是否同意解除静音
     * @param callback 回调
     */
    fun replyUnmuteMicRequest(accept: Boolean, callback: (MaxRet) -> Unit)

    /**
     * 静音所有扬声器
     * @param callback 回调
     */
    fun muteAllSpeaker(callback: (MaxRet) -> Unit)

    /**
     * 静音指定用户的扬声器
     * @param uid 用户id
     * @param callback 回调
     */
    fun muteSpeaker(uid: String, callback: (MaxRet) -> Unit)

    /**
     * 打开/关闭远端用户的麦克风
     * @param uid 用户id
     * @param open 是否打开
     * @param callback 回调
     */
    fun openRemoteAudio(uid: String, open: Boolean, callback: (MaxRet) -> Unit)

    /**
     * 拒绝对方打开本地摄像头的请求
     * @param uid 远程用户id
     * @param callback 回调
     */
    fun rejectVideo(uid: String, callback: (MaxRet) -> Unit)

    /**
     * 选择扬声器
     * @param deviceGuid 设备id
     */
    fun selectSpeaker(deviceGuid: String): Int

    /**
     * 获取扬声器类型
     */
    fun getSpeakerType(): MaxSpeakerType

    /**
     * 打开/关闭远端用户的摄像头
     * @param uid 远程用户id
     * @param open 是否打开
     */
    fun openRemoteVideo(uid: String, open: Boolean, callback: (MaxRet) -> Unit)

    /**
     * 移除本地预览
     * @param viewId 视图 id
     */
    fun removeLocalVideo(viewId: Int, callback: (MaxRet) -> Unit)

    /**
     * 异步停止共享内容（桌面共享发布），结果只记录日志
     */
    fun stopContentShare()

    /**
     * 锁定摄像头方向
     */
    fun lockCameraOrientation(isLock: Boolean)

    /**
     * 获取扬声器列表
     * @return 扬声器列表
     */
    fun getSpeakerDevices(): Array<MaxSpeakerDeviceInfo>?

    /**
     * 解除所有扬声器的静音
     * @param callback 回调
     */
    fun unmuteAllSpeaker(callback: (MaxRet) -> Unit)

    /**
     * 创建视图
     * @param context 上下文
     * @param isLocal 是否本地
     */
    fun createVideoRenderer(context: Context, isLocal: Boolean): SurfaceView?

    /**
     * 媒体事件监听
     */
    interface MediaEventListener {
        // Every MediaEventListener method has an empty default body, so an implementer overrides
        // only the events it needs and any other event is dropped without error. This interface
        // gives no range for the local microphone volume, so a listener should not assume fixed
        // bounds.
        fun onMicrophoneVolumeChanged(volume: Int) {
        }

        /**
         * 收到请求解除本地麦克风静音
         * @param operationTime 时间
         * @param fromUuid 请求方用户id
         * @param fromUserId 请求方用户id
         * @param autoAccept 是否自动同意
         *
         */
        fun onRequestUnmuteMic(
            operationTime: Long,
            fromUuid: String,
            fromUserId: String,
            autoAccept: Boolean
        ) {
        }

        // Called when audio focus changes. Empty by default, so a listener that does not override
        // it does not see focus loss or regain at all.
        fun onAudioDeviceFocusUpdate(focusChange: MaxAudioFocusChangedType) {
        }

        // Called when a user rejected the request to unmute their mic. Carries only that user's
        // uuid. Other events pass both a uuid and a user id, so a listener keyed by user id has to
        // map this value itself.
        fun onRejectedUnmuteMic(fromUuid: String) {
        }

        /**
         * 远端静音改变
         * @param uuid 远端用户id
         * @param operatorUUID 操作者id
         * @param operatorUserID 操作者id
         * @param operatorNickname 操作者昵称
         * @param isOpen 麦克风是否打开（被静音时为 false）
         */
        fun onRemoteMuteChanged(
            uuid: String,
            operatorUUID: String,
            operatorUserID: String,
            operatorNickname: String,
            isOpen: Boolean
        ) {
        }

        /**
         * 扬声器打开改变
         * @param uid 用户id
         * @param fromId 操作者id
         * @param isOpen 是否打开扬声器
         */
        fun onSpeakerOpenChanged(uid: String, fromId: String, isOpen: Boolean) {
        }

        /**
         * 全部静音例外
         * @param excludedUUIDs 例外id集合
         * @param operatorUUID 操作者id
         * @param operatorUserID 操作者id
         * @param operatorNickname 操作者昵称
         * @param isOpen 麦克风是否打开（全员静音时为 false）
         */
        fun onMuteAllExcept(
            excludedUUIDs: Set<String>,
            operatorUUID: String,
            operatorUserID: String,
            operatorNickname: String,
            isOpen: Boolean
        ) {
        }

        /**
         * 活跃音频的用户列表更新
         * @param uuids 用户id数组
         */
        fun onActiveAudiosChanged(uuids: Array<String>) {
        }

        /**
         * 全部扬声器打开改变
         * @param excludeUuids 例外id数组
         * @param fromId 操作者id
         * @param isOpen 是否打开扬声器
         */
        fun onAllSpeakerOpenChanged(
            excludeUuids: Array<out String>?,
            fromId: String,
            isOpen: Boolean
        ) {
        }

        // The speaker volume of one user, passed on from the engine as is. This interface gives
        // no range for volume, so a listener should not assume fixed bounds.
        fun onSpeakerVolumeChanged(uid: String, volume: Int) {
        }
    }

    /**
     * 共享内容事件监听
     */
    interface NetworkEventListener {
        /**
         * 共享内容首帧已渲染
         */
        fun onContentFirstFrameRendered() {
        }

        /**
         * 共享内容网络不稳定
         * @param direction 不稳定的方向（上行/下行）
         */
        fun onContentNetworkUnstable(direction: MaxNetworkDirection) {
        }

        /**
         * 共享内容暂停状态改变
         * @param isPaused 是否暂停
         */
        fun onContentPausedChanged(isPaused: Boolean) {
        }

        /**
         * 共享内容画面尺寸改变
         * @param width 宽
         * @param height 高
         */
        fun onContentFrameSizeChanged(width: Int, height: Int) {
        }
    }

    /**
     * Unlike the other listener interfaces here, these methods have no default body, so every
     * implementer must handle added, removed and error events. error is nullable and may arrive as
     * null, so handlers must not dereference it blindly.
     */
    interface DeviceEventListener {
        /**
         * 设备添加
         * @param device 设备信息
         */
        fun onDeviceAdded(device: MaxDeviceInfo)

        /**
         * 设备移除
         * @param device 设备信息
         */
        fun onDeviceRemoved(device: MaxDeviceInfo)

        /**
         * 设备错误
         * @param device 设备信息
         * @param error 错误
         */
        fun onDeviceError(device: MaxDeviceInfo, error: MaxRet?)
    }

    /**
     * 视频事件监听器.
     */
    interface VideoEventListener {

        /**
         * 视频流状态改变
         * @param uid 用户id
         * @param renderFormat 视频渲染格式
         * @param streamState 视频流状态
         */
        fun onViewStateChanged(uid: String, renderFormat: Int, streamState: Boolean) {
        }

        /**
         * Request from another participant to turn on video, carrying its time and sender. Empty
         * by default. The interface itself does nothing with autoAccept; it is only passed along
         * for the listener to act on.
         */
        fun onRequestTurnOnVideo(
            foperationTime: Long,
            fromUuid: String,
            fromUserId: String,
            nickName: String,
            autoAccept: Boolean
        ) {
        }


        /**
         * 对方拒绝了打开视频的请求
         */
        fun onRejectTurnOnVideo(fromUuid: String) {
        }

        /**
         *  主动视频首帧渲染状态改变
         */
        fun onActiveVideoFirstFrameRendered(rendered: Boolean) {
        }

        /**
         * 主动视频的来源用户改变
         * @param uuid 用户id
         */
        fun onActiveVideoSourceChanged(uuid: String) {
        }

        /**
         * Reports that an active-video slot for uid was turned on or off. An activeId of this kind
         * is also what addActiveVideo hands to its callback once the subscription completes.
         */
        fun onActiveVideoEnabled(activeId: Int, uid: String, enabled: Boolean) {
        }

        /**
         * Fired when a view switches to showing a different user. VideoUserChangedNotifier passes
         * newUser first and oldUser second, so keep that order when overriding.
         */
        fun onVideoUserChanged(newUser: String, oldUser: String, viewId: Int) {
        }

        /**
         * 改变相机的状态
         * @param uid 用户id
         * @param operatorUuid 操作者id
         * @param operatorUserId 操作者id
         * @param reason 通知类型
         *
         */
        fun onCameraStateChanged(uid: String, operatorUuid: String, operatorUserId: String, reason: MaxCameraStateReason, isOn: Boolean) {
        }
    }
}
