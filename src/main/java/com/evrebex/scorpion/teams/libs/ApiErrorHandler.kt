/*
 * Turns a failed call's Throwable into a code and ApiError and passes them to every non-null
 * handler through an ErrorDispatcher. An HTTP failure with a JSON error body yields that body's
 * code; any other failure yields -1.
 */
package com.evrebex.scorpion.teams.libs

import android.util.Log
import com.google.gson.Gson
import com.synevel.logger.Logger
import retrofit2.HttpException

/**
 * @Description: 统一处理异常的类
 */
object ApiErrorHandler {
    /**
     * 处理错误信息，如服务器返回的 HTTP 错误
     */
    @JvmStatic
    fun handle(e: Throwable?, vararg handleError: ((Int, ApiError) -> Unit)?) {
        // Handlers run inside this try, so an exception from parsing or from a handler is logged
        // and not rethrown.
        try {
            parseHttpError(e, ErrorDispatcher(*handleError))
        } catch (err: Exception) {
            Logger.debug("ApiError", "parse error: ${Log.getStackTraceString(err)}")
        }
    }

    private fun parseHttpError(e: Throwable?, result: ((Int, ApiError) -> Unit)) {
        if (e is HttpException) {
            val responseBody = e.response()!!.errorBody()
            val errorJson = responseBody?.string()
            Logger.wtf("ApiError", "errorJson $errorJson ")
            // An absent or empty body gives code -1, the same result as a non-HTTP error.
            if (errorJson == null || errorJson.isEmpty()) {
                result(-1, ApiError(-1))
                return
            } else {
                val err = Gson().fromJson<ApiError>(errorJson, ApiError::class.java)
                result(err.code, err)
            }
        } else {
            Logger.wtf("ApiError", "error not is HttpException")
            result(-1, ApiError(-1))
        }
    }
}
