/*
 * Implements SingleCmdCallback. It bundles each response with its request, return code and cost
 * time into a SingleCommandResult and hands it to every registered callback.
 */
package com.renvivex.imsdk.dispatch

import com.renvivex.imsdk.common.Callback2
import com.renvivex.imsdk.common.bean.SingleCommandResult
import com.renvivex.imsdk.callback.SingleCmdCallback
import com.renvivex.rtmq.im.jni.SingleCmdReq
import com.renvivex.rtmq.im.jni.SingleCmdRsp
import java.util.concurrent.ConcurrentHashMap

internal class CommandResultDispatcher : SingleCmdCallback {
    private val mCommandResultCallbacks = ConcurrentHashMap<Any, Callback2<SingleCommandResult>>()

    override fun onSingleCmdResponse(req: SingleCmdReq, rsp: SingleCmdRsp, retCode: Int, costTime: Long) {
        // A fresh SingleCommandResult is built inside the loop, so each callback receives its own
        // instance.
        mCommandResultCallbacks.values.forEach { it?.accept(SingleCommandResult(req, rsp, retCode, costTime)) }
    }
}
