/*
 * Handles errors from the upload-URL request by logging them. When the code is
 * NATIVE_TOKEN_INVALID it also clears the reporter's auth token.
 */
package com.synevel.liblogreporter.cstore

import com.synevel.liblogreporter.cstore.api.ApiError
import com.synevel.liblogreporter.cstore.api.NATIVE_TOKEN_INVALID
import com.synevel.logger.Logger

internal class UploadUrlErrorHandler(
    private val reporter: CStoreLogReporterImpl,
) : (Int, ApiError) -> Unit {

    fun onUploadUrlError(code: Int, error: ApiError) {
        Logger.debug("LogReporterAgent", "get upload url error code $code message ${error.message}")
        if (code == NATIVE_TOKEN_INVALID) {
            // An empty token makes CheckTokenThenUploadHistoryTask request a new client token
            // before its next upload.
            reporter.mAuthToken = ""
        }
    }

    override fun invoke(code: Int, error: ApiError) {
        onUploadUrlError(code, error)
    }
}
