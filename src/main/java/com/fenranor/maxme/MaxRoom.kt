package com.fenranor.maxme

import android.content.Context
import android.view.SurfaceView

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

/**
 * 音视频服务Service代表了一组业务逻辑的具体抽象。
 */
interface MaxRoom {

    //——————————————————会议操作——————————————————
    /**
     * 以给定的会议号创建一个会议
     * @param option 会议参数
     * @param complete 结果回调
     */
    fun create(option: MaxJoinOption, complete: MaxCallback)

    /**
     * 以给定的会议ID、身份验证和会议密码加入一个已创建的会议
     * @param option 会议参数
     * @param complete 结果回调
     */
    fun join(option: MaxJoinOption, complete: MaxCallback)

    /**
     * 取消加入当前会议 ps:未入会才可调用
     */
    fun cancelJoin(): MaxRet

    /**
     * 当前与会人离开会议
     * @param complete 结果回调
     */
    fun leave(complete: MaxCallback)

    /**
     * 主持人解散会议，所有与会人都会被退出会议
     * @param complete 结果回调
     */
    fun dismiss(complete: MaxCallback)

    /**
     * 请求逻辑会话解散
     * @param sessionId 逻辑会话ID
     * @param complete 结果回调
     */
    fun dismissSession(sessionId: String, complete: MaxCallback)

    /**
     * 获取当前会议相关参数信息
     * @return MeetInfo
     */
    fun getRoomInfo(): MaxRoomInfo?

    /**
     * 设置会议参数 只有主持人才能设置会议参数
     * @param options 会议参数
     * @param complete 结果回调
     */
    fun setOptions(options: Map<String, Int>, complete: MaxCallback)

    //——————————————————人员操作——————————————————
    /**
     * 申请作为演讲者
     * @param complete 结果回调
     */
    fun requestSpeaking(complete: MaxCallback)

    /**
     * 允许某个与会人的演讲申请
     * @param uuid 用户uuid
     * @param complete 结果回调
     */
    fun permitSpeaking(uuid: String, complete: MaxCallback)

    /**
     * 拒绝申请演讲者
     * @param uuid 用户uuid
     * @param complete 结果回调
     */
    fun rejectSpeaking(uuid: String, complete: MaxCallback)

    /**
     * 撤销演讲请求
     * @param complete 结果回调
     */
    fun revokeSpeakingRequest(complete: MaxCallback)

    /**
     * 修改与会人昵称
     * @param uuid 用户uuid
     * @param nickname 新昵称
     * @param complete 结果回调
     */
    fun changeNickname(uuid: String, nickname: String, complete: MaxCallback)

    /**
     * 将与会人移出会议
     * @param uuid 用户uuid
     * @param canRejoin 是否允许再次加入
     * @param complete 结果回调
     */
    fun kickUser(uuid: String, canRejoin: Boolean, complete: MaxCallback)

    /**
     * 向指定用户发送设置/取消主会场请求
     * 调用此方法的发送端需要具备指派其它成员为主会场的权限,否则会失败
     * 调用此方法的接收端需要具备设置/取消主会场到状态的权限,否则会失败
     * 与 maxRoomObserver::onRemoteUpdateMainVenue 方法配套使用
     * @param uuid 用户uuid
     * @param isMainVenue 是/否 主会场
     * @param complete 结果回调
     */
    fun setMainVenue(uuid: String, isMainVenue: Boolean, complete: MaxCallback)

    /**
     * 设置角色观察者
     * @param observer 观察者实例
     */
    fun setRoleObserver(observer: MaxRoleObserver)


    //——————————————————角色操作——————————————————
    /**
     * 申请成为主持人
     * @param key 申请凭据
     * @param complete 结果回调
     */
    fun applyHost(key: String, complete: MaxCallback)

    /**
     * 让某个与会人成为主持人
     * @param uuid 与会人uuid
     * @param complete 结果回调
     */
    fun appointHost(uuid: String, complete: MaxCallback)

    /**
     * 移除某个与会人的"主持人"角色
     * @param uuid 与会人uuid
     * @param complete 结果回调
     */
    fun removeHost(uuid: String, complete: MaxCallback)

    /**
     * 将角色转移给某个与会人
     * @param uuid 与会人uuid
     * @param complete 结果回调
     */
    fun transferRole(uuid: String, complete: MaxCallback)


    //——————————————————观察操作——————————————————

    /**
     * 设置会议状态观察者
     * @param observer 会议状态观察者实例
     */
    fun setRoomObserver(observer: MaxRoomObserver)

    /**
     * 设置音频状态观察者
     * @param observer 音频状态观察者实例
     */
    fun setAudioObserver(observer: MaxAudioObserver)

    /**
     * 设置视频状态观察者
     * @param observer 视频状态观察者实例
     */
    fun setVideoObserver(observer: MaxVideoObserver)

    /**
     * 设置内容共享观察者
     * @param observer 内容共享观察者实例
     */
    fun setContentObserver(observer: MaxContentObserver)

    /**
     * 设置直播转接观察者
     * @param observer 直播转接观察者实例
     */
    fun setLiveObserver(observer: MaxLiveObserver)

    /**
     * 设置权益状态观察者
     * @param observer 权益状态观察者实例
     */
    fun setBenefitObserver(observer: MaxBenefitObserver)

    /**
     * 设置本地录制观察者
     * @param observer 本地录制状态观察者实例
     */
    fun setLocalRecordObserver(observer: MaxLocalRecordObserver)

    /**
     * 设置云录制观察者
     * @param observer 云录制状态观察者实例
     */
    fun setCloudRecordObserver(observer: MaxCloudRecordObserver)

    //——————————————————媒体操作——————————————————
    /**
     * 更新会议模式 动态切换媒体状态
     * @param mediaPattern 媒体模式
     * @param settings 媒体设置
     * @param complete 结果回调
     */
    fun updateModeSetting(
        mediaPattern: MaxMediaPattern,
        settings: Map<String, Int>,
        complete: MaxCallback
    )

    //——————————————————音频操作——————————————————
    /**
     * 设置音频播放增益
     * @param gain 增益
     */
    fun setPlayoutGain(gain: Float): MaxRet

    /**
     * 启用本地音频
     */
    fun enableAudio(): Boolean

    /**
     * 禁用本地音频
     */
    fun disableAudio(): Boolean

    /**
     * 让某个与会人成为发言人
     * @param uuid 与会人uuid
     * @param complete 结果回调
     */
    fun unmuteSpeaker(uuid: String, complete: MaxCallback)

    /**
     * 快捷将所有与会人员都改为发言人
     * @param complete 结果回调
     */
    fun unmuteAllSpeaker(complete: MaxCallback)

    /**
     * 让某个与会人不再是发言人
     * @param uuid 与会人uuid
     * @param complete 结果回调
     */
    fun muteSpeaker(uuid: String, complete: MaxCallback)

    /**
     * 快捷将所有与会人员都改为非发言人
     * @param complete 结果回调
     */
    fun muteAllSpeaker(complete: MaxCallback)

    /**
     * 禁用对方的麦克风
     * @param uuid 与会人uuid
     * @param complete 结果回调
     */
    fun muteRemoteMic(uuid:String, complete: MaxCallback)

    /**
     * 开启对方的麦克风
     * @param uuid 与会人uuid
     * @param complete 结果回调
     */
    fun unmuteRemoteMic(uuid:String, complete: MaxCallback)

    /**
     * 答复开启麦克风的请求
     * @param accept 是否接受
     * @param complete 结果回调
     */
    fun replyUnmuteMicRequest(accept: Boolean, complete: MaxCallback)

    /**
     * 开启自己的麦克风
     */
    fun unmuteLocalMic(): Boolean

    /**
     * 关闭自己的麦克风
     */
    fun muteLocalMic(): Boolean

    /**
     * 关闭扬声器
     */
    fun muteLocalSpeaker(): Boolean

    /**
     * 开启扬声器
     */
    fun unmuteLocalSpeaker(): Boolean

    //——————————————————视频操作——————————————————
    /**
     * 让某个与会人开启摄像头
     * @param uuid 与会人uuid
     * @param complete 结果回调
     */
    fun turnOnRemoteCamera(uuid: String, complete: MaxCallback)

    /**
     * 让某个与会人关闭摄像头
     * @param uuid 与会人uuid
     * @param complete 结果回调
     */
    fun turnOffRemoteCamera(uuid: String, complete: MaxCallback)

    /**
     * 答复开启摄像头的请求
     * @param accept 是否接受
     * @param complete 结果回调
     */
    fun replyTurnOnCameraRequest(accept: Boolean, complete: MaxCallback)

    /**
     * 查看视频激活状态
     */
    fun isVideoEnabled(): Boolean

    /**
     * 查看视频静音状态
     */
    fun isVideoMuted(): Boolean

    /**
     * 禁用本地视频
     */
    fun disableVideo(): Boolean

    /**
     * 启用本地视频
     */
    fun enableVideo(): Boolean

    /**
     * 打开自己的摄像头
     */
    fun unmuteLocalCamera(): Boolean

    /**
     * 查看是否正在共享内容
     */
    fun isContentSharing(): Boolean

    /**
     * 关闭自己的摄像头
     */
    fun muteLocalCamera(): Boolean


    /**
     * 设置本地视频通道大小
     * @param resolution 设置本地视频信道大小
     * @return MaxRet
     */
    fun setLocalPreviewResolution(resolution: MaxResolution): MaxRet

    /**
     * 设置本地渲染视频镜像 默认本地摄像头渲染镜像
     * @param enable 启用本地摄像头镜像
     * @return MaxRet
     */
    fun enableLocalVideoPreviewMirror(enable: Boolean): MaxRet

    /**
     * 全员静音
     * @param joinWithMuted 入会时是否静音
     * @param unmuteSelfEnabled 是否允许自行解除静音
     * @param complete 结果回调
     */
    fun muteAll(joinWithMuted: Boolean, unmuteSelfEnabled: Boolean, complete: MaxCallback)

    /**
     * 快捷解除所有与会人员的静音
     * @param complete 结果回调
     */
    fun unmuteAll(complete: MaxCallback)

    /**
     * 更新用户信息
     * @param newUuid   新的 uuid
     * @param oldUuid   旧的 uuid
     * @param view      需要更新信息的 renderView
     * @param order     视频 order
     * @param resolution  视频通道
     */
    fun updateVideoUser(newUuid:String, oldUuid:String, view: SurfaceView, order: Int, resolution: MaxResolution): MaxRet

    //——————————————————直播操作——————————————————
    /**
     * 启动直播
     * @param complete 结果回调
     */
    fun startLiveStream(complete: MaxCallback)

    /**
     * 停止直播
     * @param complete 结果回调
     */
    fun stopLiveStream(complete: MaxCallback)

    //——————————————————云录制操作——————————————————
    /**
     * 启动云录制
     * @param complete 结果回调
     */
    fun startCloudRecord(complete: MaxCallback)

    /**
     * 停止云录制
     * @param complete 结果回调
     */
    fun stopCloudRecord(complete: MaxCallback)

    //——————————————————辅流操作——————————————————

    /**
     * 开始内容共享
     * @return MaxRet
     */
    fun startContentShare(): MaxRet

    /**
     * 停止内容共享
     * @return MaxRet
     */
    fun stopContentShare(): MaxRet

    /**
     * pause content share for stats.
     * @param complete 结果回调
     */
    fun pauseContentShare(complete: MaxCallback)

    /**
     * resume content share for stats.
     * @param complete 结果回调
     */
    fun resumeContentShare(complete: MaxCallback)

    /**
     * 设置辅流体验模式
     * @param mode 体验模式
     * @return MaxRet
     */
    fun setContentShareExperience(mode: MaxContentExperience): MaxRet


    //——————————————————获取渲染View——————————————————
    /**
     * 创建用于渲染的 Renderer
     * @param pContext 启动该渲染的 Context
     * @param isLocal 是/否本地渲染器
     * @return SurfaceView 渲染器
     */
    fun createVideoRenderer(pContext: Context, isLocal:Boolean): SurfaceView
    /**
     * 释放使用的 Renderer
     * @param renderer 需要释放的渲染器
     */
    fun releaseVideoRenderer(renderer: SurfaceView)
    /**
     * 为指定的 Renderer 初始化
     * @param renderer 需要初始化的渲染器
     * @param isLocal 是/否本地渲染器
     */
    fun initVideoRenderer(renderer: SurfaceView, isLocal:Boolean)

    //——————————————————视频共享——————————————————
    /**
     * 开启本地预览
     * @param renderView 本地画布
     * @param order 排序序号
     * @return MaxRet
     */
    fun addVideoPreview(renderView: SurfaceView, order: Int): MaxRet

    /**
     * 关闭本地预览
     * @param order 排序序号
     * @return MaxRet
     */
    fun removeVideoPreview(order: Int): MaxRet

    //——————————————————视频订阅——————————————————
    /**
     * 批量设置订阅状态
     * @param subList 设置列表
     * @return MaxRet
     */
    fun subscribeVideos(subList: ArrayList<MaxSubscribeItem>): MaxRet

    /**
     * 订阅某人的视频
     * @param uuid 用户uuid
     * @param renderView 画布
     * @param order 排序序号
     * @param resolution 需要订阅的视频质量
     * @param streamIndex 视频流序号
     * @return MaxRet
     */
    fun subscribeVideo(
        uuid: String,
        renderView: SurfaceView,
        order: Int,
        resolution: MaxResolution,
        streamIndex: Int
    ): MaxRet

    /**
     * 取消订阅某人的视频
     * @param uuid 用户uuid
     * @param order 排序序号
     * @return MaxRet
     */
    fun unsubscribeVideo(uuid: String, order: Int): MaxRet

    /**
     * 按视频流序号取消订阅某人的视频
     * @param uuid 用户uuid
     * @param streamIndex 视频流序号
     * @return MaxRet
     */
    fun unsubscribeVideoByIndex(uuid: String, streamIndex: Int): MaxRet

    /**
     * 设置窗口的填充模式
     * @param uuid 用户标识符
     * @param enable 是否启用自定义填充
     * @param horizontalStretch 横屏填充模式
     * @param portraitStretch 竖屏填充模式
     * @param width 视频输出宽
     * @param height 视频输出高
     * @return MaxRet
     */
    fun setVideoStretch(uuid: String,
                        enable: Boolean,
                        horizontalStretch: MaxViewStretch,
                        portraitStretch: MaxViewStretch,
                        width: Int,
                        height: Int): MaxRet

    /**
     * 获取某个通道强制的分辨率
     * @param ctrl params
     * @param res params
     * @return MaxRet
     */
    fun getMeetVideoParam(ctrl: MaxMeetVideoCtrl, res: MaxResolution): MaxRet


    /**
     * 设置某个通道强制的分辨率
     * @param ctrl params
     * @param res params
     * @param value params
     * @return MaxRet
     */
    fun setMeetVideoParam(ctrl: MaxMeetVideoCtrl, res: MaxResolution, value: Int): MaxRet

    /**
     * 设置激活视频是否包含自己
     * @param bEnable 是否包含自己
     * @return MaxRet
     */
    fun enableActiveVideoWithSelf(bEnable: Boolean): MaxRet

    /**
     * 订阅视频
     */
    fun subscribeActiveVideo(renderView: SurfaceView, resolution: MaxResolution, callback: SubscribeCallback)

    /**
     * 取消订阅视频
     */
    fun unsubscribeActiveVideo(order: Int): MaxRet

    /**
     * 设置窗口的填充模式
     * @param order 窗口序号
     * @param enable 是否启用自定义填充
     * @param horizontalStretch 横屏填充模式
     * @param portraitStretch 竖屏填充模式
     * @param width 视频输出宽
     * @param height 视频输出高
     * @return MaxRet
     */
    fun setActiveVideoStretch(order: Int,
                              enable: Boolean,
                              horizontalStretch: MaxViewStretch,
                              portraitStretch: MaxViewStretch,
                              width: Int,
                              height: Int): MaxRet

    /**
     * Declared as a fun interface, so callers can pass a Kotlin lambda. subscribeActiveVideo and
     * subscribeActiveContent both return nothing, so this callback is the only way their result
     * reaches the caller. Both calls use the same type, so which subscription a call belongs to is
     * known only from the call it was passed to.
     */
    fun interface SubscribeCallback {
        /**
         * ret and order arrive together in one call. Keep order with the view that was subscribed,
         * because unsubscribeActiveVideo, unsubscribeActiveContent and setActiveVideoStretch
         * identify a window only by order.
         */
        fun onSubscribeActiveVideo(ret: MaxRet, order: Int)
    }

    //——————————————————视频辅流订阅——————————————————
    /**
     * 订阅某人的辅流
     * @param renderView 画布
     * @param callback 订阅回调
     */
    fun subscribeActiveContent(renderView: SurfaceView, callback: SubscribeCallback)

    /**
     * 取消订阅辅流
     * @param order 排序序号
     */
    fun unsubscribeActiveContent(order: Int): MaxRet


    //——————————————————获取状态信息——————————————————
    /**
     * 获取当前网络质量
     */
    fun getNetworkSignalStrength(): Int

    /**
     * 获取最近的评估结果（含发送端和接收端）
     * @return java string
     */
    fun getQualityJson(): String

    /**
     * 获取最近的音频的发送端的质量评估报告
     * @return java string
     */
    fun getAudioSendReport(): String

    /**
     * 获取最近的音频的接收端的质量评估报告
     * @return java string
     */
    fun getAudioReceiveReport(): String

    /**
     * 获取最近的视频的发送端的质量评估报告
     * @return java string
     */
    fun getVideoSendReport(): String

    /**
     * 获取最近的视频的接收端的质量评估报告
     * @return java string
     */
    fun getVideoReceiveReport(): String

    /**
     * 设置外部音视频状态
     * @param state 外部状态
     */
    fun setExternalState(state: String): MaxRet

    /**
     * 更新会议中视图状态
     * @param mediaPattern 当前会议模式
     * @param complete 结果回调
     */
    fun updateRoomViewStatus(mediaPattern: MaxMediaPattern, complete: MaxCallback)

    //——————————————————调试设置——————————————————
    /**
     * 设置音频流接口的日志文件
     * @param savePath 文件日志路径
     * @param complete 结果回调
     */
    fun cacheAudioReportData(savePath: String?, complete: MaxCallback)

    /**
     * 设置音频设备焦点
     */
    fun regainAudioDeviceFocus(): Boolean

    /**
     * 开启内容调试模式
     * @param roomId 会议ID
     */
    fun setContentDumpProperties(roomId: String, order: Int, enable: Boolean)

    /**
     * 开启视频调试模式
     * @param roomId 会议ID
     * @param uuid 用户标识符
     * @param videoType 视频类型
     * @param streamType 视频流类型
     */
    fun setVideoDumpProperties(roomId: String, uuid: String, videoType: Int, streamType: Int, enable: Boolean);


    /**
     * 获取当前状态是否开启了视频调试模式
     */
    fun getVideoDumpStatus(userId: String, order: Int): Boolean


    /**
     * 获取当前状态是否开启了内容调试模式
     */
    fun getContentDumpStatus(order: Int): Boolean



    /**
     * 请求拉取激活视频的媒体信息
     * @param activeId 激活视频ID
     */
    fun requireActiveVideoInfo(activeId: Int)

    /**
     * 打开 AecDump 功能
     * @param path Aec 文件地址
     * @param maxSize 支持的最大尺寸
     */
    fun startAecDump(path:String, maxSize: Long)

    /**
     * 关闭 AecDump 功能
     */
    fun stopAecDump()

    /**
     * NV21 视频帧输入处理
     * @param data 视频帧数据
     * @param width 宽
     * @param height 高
     * @param rotation 旋转角度
     */
    fun inputNV21Frame(data: ByteArray, width: Int, height: Int, rotation: Int)

    /**
     * I420 视频帧输入处理
     * @param data 视频帧数据
     * @param width 宽
     * @param height 高
     * @param rotation 旋转角度
     */
    fun inputI420Frame(data: ByteArray, width: Int, height: Int, rotation: Int)

    /**
     * 设置是否开启音频处理
     * @param enabled True false
     */
    fun enableProcessAudio(enabled: Boolean)

    /**
     * get currently active id
     */
    fun getActiveId(): Int

     /**
      * get currently active id of content
      */
     fun getContentActiveId(): Int
}
