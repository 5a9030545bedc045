/*
 * Turns a Throwable from the network layer into an error code and an ApiError, then hands both to
 * a callback. HttpException bodies are parsed as ApiError JSON, and UnknownHostException maps to
 * ERROR_UNKNOWN_HOST_EXCEPTION. Anything else maps to ERROR_DEFAULT, as does any exception raised
 * while parsing, so the callback is invoked once on every path.
 */
@file:JvmName("ApiErrorKt")

package com.synevel.liblogreporter.cstore.api

import android.util.Log
import com.google.gson.Gson
import com.synevel.logger.Logger
import retrofit2.HttpException
import retrofit2.Response
import java.net.UnknownHostException

const val NATIVE_TOKEN_INVALID = 4011000

// 自己定义的error code
const val ERROR_DEFAULT = -1

// 自己定义的error code
const val ERROR_UNKNOWN_HOST_EXCEPTION = -321


fun errorHandle(error: Throwable?, vararg handleError: (Int, ApiError) -> Unit) {
    // The handlers go to ErrorListenerFanOut, and its dispatchError becomes the parseError
    // callback.
    parseError(error, ErrorListenerFanOut(handleError)::dispatchError)
}

fun parseError(error: Throwable?, callback: (Int, ApiError) -> Unit) {
    try {
        if (error is HttpException) {
            val response: Response<*>? = error.response()
            val errorJson = response?.errorBody()?.string()
            Logger.error("LogReporterAgent", "errorJson $errorJson ")
            // A missing or empty error body, such as a response with no content, yields
            // ERROR_DEFAULT without trying Gson.
            if (errorJson.isNullOrEmpty()) {
                callback.invoke(ERROR_DEFAULT, ApiError(ERROR_DEFAULT))
            } else {
                // The reported code comes from the JSON body, so {"code":4011000} reports
                // NATIVE_TOKEN_INVALID; malformed JSON, or a body that decodes to null, throws and
                // lands in the catch.
                val apiError = Gson().fromJson(errorJson, ApiError::class.java)
                callback.invoke(apiError.code, apiError)
            }
        } else if (error is UnknownHostException) {
            val errorMsg = "UnknownHostException, ${error.message}"
            Logger.error("LogReporterAgent", errorMsg)
            callback.invoke(ERROR_UNKNOWN_HOST_EXCEPTION, ApiError(ERROR_UNKNOWN_HOST_EXCEPTION, errorMsg))
        } else {
            Logger.error("LogReporterAgent", "error not is HttpException or UnknownHostException")
            callback.invoke(ERROR_DEFAULT, ApiError(ERROR_DEFAULT, "error not is HttpException or UnknownHostException"))
        }
    } catch (e: Exception) {
        Logger.debug("LogReporterAgent", "parse error: ${Log.getStackTraceString(e)}")
        callback.invoke(ERROR_DEFAULT, ApiError(ERROR_DEFAULT, "error can not be resolved"))
    }
}
