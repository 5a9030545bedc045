/*
 * Logs failures to get an upload URL and clears the stored token when the code is
 * NATIVE_TOKEN_INVALID.
 */
package com.synevel.liblogreporter.cstore.v2

import com.synevel.liblogreporter.cstore.api.ApiError
import com.synevel.liblogreporter.cstore.api.NATIVE_TOKEN_INVALID
import com.synevel.logger.Logger

internal class UploadUrlErrorHandler(
    private val reporter: CStoreLogReporterImplV2
) : (Int, ApiError) -> Unit {

    override fun invoke(code: Int, error: ApiError) {
        // 获取上传url失败
        Logger.debug("LogReporterAgent", "get upload url error code $code message ${error.message}")
        // With the token empty, the next UploadHistoryTask fetches a new one before uploading; any
        // other code keeps the token.
        if (code == NATIVE_TOKEN_INVALID) {
            // 清空authToken，下次重新获取
            reporter.mAuthToken = ""
        }
    }
}
