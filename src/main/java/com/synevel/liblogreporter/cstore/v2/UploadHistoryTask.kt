/*
 * Uploads history files, first fetching a client token when none is held.
 */
package com.synevel.liblogreporter.cstore.v2

import android.content.Context

internal class UploadHistoryTask(private val reporter: CStoreLogReporterImplV2, private val context: Context) : Runnable {

    override fun run() {
        // 没有AuthToken时先获取，再上传历史文件
        if (reporter.mAuthToken.isEmpty()) {
            // The upload runs as the block handed to getClientToken, not directly after this call.
            reporter.getClientToken { reporter.uploadHistoryFiles(context) }
        } else {
            reporter.uploadHistoryFiles(context)
        }
    }
}
