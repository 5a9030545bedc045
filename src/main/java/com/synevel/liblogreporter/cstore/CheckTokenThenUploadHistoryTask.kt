/*
 * Uploads the zipped history files, first requesting a client token when the reporter has none,
 * whether null or empty.
 */
package com.synevel.liblogreporter.cstore

import android.content.Context

internal class CheckTokenThenUploadHistoryTask(
    private val reporter: CStoreLogReporterImpl,
    private val context: Context
) : Runnable {

    override fun run() {
        // 没有token时先获取token再上传
        if (reporter.mAuthToken.isNullOrEmpty()) {
            // The upload is placed inside the token callback, so it starts only after
            // getClientToken calls back.
            reporter.getClientToken {
                reporter.uploadHistoryFiles(context)
            }
        } else {
            reporter.uploadHistoryFiles(context)
        }
    }
}
