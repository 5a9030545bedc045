/*
 * Turns a native platform record into a JSON bean, copying its account id and turning its extras
 * into a JSON string.
 */
package com.renvivex.imsdk.common.bean

import com.renvivex.imsdk.common.extend.toJson
import com.renvivex.library.mc.common.json.JsonBean
import com.renvivex.rtmq.im.jni.PlatformInfos

/**
 * The constructor is private, so instances come only through from.
 */
class PlatformInfo private constructor(info: PlatformInfos.InnerPlatformInfo) : JsonBean() {

    val accid: Long
    val extras: String?

    init {
        accid = info.accid
        // A null extras stays null instead of being serialised.
        extras = info.extras?.toJson()
    }

    companion object {
        fun from(info: PlatformInfos.InnerPlatformInfo): PlatformInfo {
            return PlatformInfo(info)
        }
    }

}
