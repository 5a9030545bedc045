/*
 * Bundles a single-command request with its response, a status code and a sequence number as one
 * JSON bean.
 */
package com.renvivex.imsdk.common.bean

import com.renvivex.library.mc.common.json.JsonBean
import com.renvivex.rtmq.im.jni.SingleCmdReq
import com.renvivex.rtmq.im.jni.SingleCmdRsp

class SingleCommandResult(
    val req: SingleCmdReq,
    val rsp: SingleCmdRsp,
    val status:Int,
    val sequenceNumber:Long
) : JsonBean() {
}
