/*
 * Turns a possibly null BaseResponse into an IOException, keeping its code and traceId; a null
 * response gives the message "NULL Response" and code -100.
 */
package com.renvivex.imsdk.common.error

import com.renvivex.rtmq.base.jni.BaseResponse
import java.io.IOException

internal class BaseResponseException(response: BaseResponse?) : IOException(response?.toString() ?: "NULL Response") {
    private val code = response?.code ?: -100

    private var traceId: String? = response?.traceId
}
