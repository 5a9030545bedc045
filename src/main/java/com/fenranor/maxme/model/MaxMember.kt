package com.fenranor.maxme.model

/**
 * 与会人
 */
class MaxMember
{
    /**
     * 音频状态
     */
    var audio: Boolean = false

    /**
     * 音频ssrc
     */
    var audioSsrc: Int = 0

    /**
     * 是否在共享桌面
     */
    var desktop: Boolean = false

    /**
     * 共享桌面的ssrc
     */
    var desktopSsrc: Int = 0

    /**
     * 是否启用本地录制
     */
    var localRecord: Boolean = false

    /**
     * 是否正在发起举手请求
     */
    var requestSpeaking: Boolean = false

    /**
     * 最后一次发起举手操作时间
     */
    var requestSpeakingTime: Long = 0

    /**
     * 是否是自己
     */
    var self: Boolean = false

    /**
     * 视频状态
     */
    var video: Boolean = false

    /**
     * uuid
     */
    var uuid: String = ""

    /**
     * userId
     */
    var userId: String = ""

    /**
     * 平台
     */
    var platform: MaxPlatform = MaxPlatform.PLATFORM_UNDEFINE

    /**
     * 头像
     */
    var avatar: String = ""

    /**
     * 设备ID
     */
    var deviceId: String = ""

    /**
     * 昵称
     */
    var nickName: String = ""

    /**
     * 视频ssrc
     */
    var videoSsrc: ArrayList<Int> = ArrayList()

    /**
     * 多视频源的ssrc
     */
    var multiStreamInfo: ArrayList<Int> = ArrayList()

    /**
     * 是否是扬声器，默认为true
     */
    var audioSpeaker: Boolean = true

    /**
     * 角色
     */
    var role: MaxRole = MaxRole()

    /**
     * 权限
     */
    var permissions: ArrayList<String> = ArrayList()

    /**
     * openId
     */
    var openId: String = ""

    /**
     * 平台类型
     */
    var platformType: String = ""

    /**
     * 系统类型
     */
    var osType: String = ""
}
