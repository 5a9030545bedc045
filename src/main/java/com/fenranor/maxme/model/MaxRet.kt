package com.fenranor.maxme.model

/**
 * 音视频服务Service代表了一组业务逻辑的操作结果
 */
open class MaxRet
{
    /**
     * 返回码
     */
    var code: Int = 0

    /**
     * 返回描述
     */
    var desc: String = ""

    /**
     * 返回消息
     */
    var msg: String = ""

    /**
     * 返回附加值
     */
    var extras: HashMap<String, String> = hashMapOf()
}
