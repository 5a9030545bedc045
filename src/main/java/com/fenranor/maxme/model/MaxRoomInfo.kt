/*
 * Holds one meeting's mutable state: identifiers, owner, topic, password, mute flags, media
 * pattern, content state and two key-value maps. Every field starts as an empty string, false,
 * zero, a default enum constant or an empty map, so none is null after construction.
 */
package com.fenranor.maxme.model

class MaxRoomInfo {
    var isRejoin = false // 是否为第一次进入会议，true 不是第一次进入，false 第一次进入
    var duration: Long = 0 // 会议时长
    var uuid = ""         // 会中内部使用的uuid
    var selfUuid = ""     // 自己的唯一标识
    var id = ""           // 会议id
    var no = ""           // 会议号
    var owner = ""        // 会议拥有者
    var mainVenue = ""    // 发起端地址
    var dataSrvAddr = ""  // data service addr
    var customizeData = ""// 自定义数据
    var extState = ""     // 拓展状态
    var extraInfo = ""
    var topic = ""
    var password = ""
    var audioMuted = false
    var videoMuted = false
    var mediaPattern = MaxMediaPattern.PATTERN_VIEW
    var contentState = MaxContentState.CONTENT_STATE_NONE

    var options = HashMap<String, Int>()    // 信令通道属性, key-value
    var features = HashMap<String, String>()//会议功能列表
    override fun toString(): String {
        // Only mediaPattern, the mute flags, duration and uuid are printed after the default
        // class-name-and-hash text, so ids, topic and password stay out of logs built from this
        // string.
        return super.toString() + " : mediaPattern ：" + this.mediaPattern +
                "audioMuted : " + this.audioMuted + ", videoMuted : " + this.videoMuted +
                ", duration : " + this.duration + ", uuid : " + this.uuid
    }
}
