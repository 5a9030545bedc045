package com.fenranor.maxme.model

/**
 * 加会参数
 */
class MaxJoinOption
{
    /**
     * 是否入会静音
     */
    var muteAudio: Boolean = false

    /**
     * 是否入会关闭视频
     */
    var muteVideo: Boolean = false

    /**
     * 会议号
     */
    var no: String = ""

    /**
     * 会议主题
     */
    var topic: String = ""

    /**
     * 外部状态
     */
    var extState: String = ""

    /**
     * 其他自定义信息
     */
    var extraInfo: String = ""

    /**
     * 凭证
     */
    var ticket: String = ""

    /**
     * 密码
     */
    var password: String = ""

    /**
     * 管理密码
     */
    var masterPassword: String = ""
}
