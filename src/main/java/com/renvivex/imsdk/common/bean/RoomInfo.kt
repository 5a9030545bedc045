/*
 * Copies the fields of a room-info response into a JSON bean when it is built.
 */
package com.renvivex.imsdk.common.bean

import com.renvivex.library.mc.common.json.JsonBean
import com.renvivex.rtmq.im.jni.GetRoomInfoResponse

class RoomInfo(response: GetRoomInfoResponse) : JsonBean() {
    var name = response.name
    var createTime = response.createTime
    var creatorAppid = response.creatorAppid
    var creatorUid = response.creatorUid
    /**
     * Reads the response property creatorPlatfrom and exposes it as creatorPlatform; changing
     * these vars later never touches the response.
     */
    var creatorPlatform = response.creatorPlatfrom
    var maxSize = response.maxSize
    var hasPassword = response.hasPassword
    var remark = response.remark
}
