/*
 * Passes one error code and ApiError to every non-null listener in array order, skipping null
 * entries.
 */
package com.synevel.liblogreporter.cstore.api

internal class ErrorListenerFanOut internal constructor(private val listeners: Array<out ((Int, ApiError) -> Unit)?>) {

    internal fun dispatchError(code: Int, apiError: ApiError) {
        listeners.forEach { listener ->
            listener?.invoke(code, apiError)
        }
    }
}
