/*
 * Contract for components that accept a handler taking an error code and ApiError.
 */
package com.evrebex.scorpion.teams.libs

/**
 * 通用异常信息回调接口
 */
interface ApiErrorCallback {
    fun setErrorHandler(handler: (Int, ApiError) -> Unit)
}
