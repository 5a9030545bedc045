/*
 * Zips every log under the reporter's log path, then uploads that archive, passing the caller's
 * callback through both steps.
 */
package com.synevel.liblogreporter.cstore.v2

import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.liblogreporter.file.getAllLogZipPath
import com.synevel.logger.Logger
import java.io.File

internal class UploadAllLogFilesTask(private val reporter: CStoreLogReporterImplV2, private val callback: ((UploadStatus) -> Unit)?) : Runnable {

    override fun run() {
        Logger.warn("LogReporterAgent", "uploadAllLogFiles start")
        // LOG_FILE_ZIPPING is reported before the zip is built; with a null callback every report
        // is skipped.
        callback?.invoke(UploadStatus.LOG_FILE_ZIPPING)
        val allLogZipPath = getAllLogZipPath(reporter.mContext, reporter.mLogPath, callback)
        val fileName = File(allLogZipPath).name
        reporter.uploadFile(fileName, allLogZipPath, callback = callback)
    }
}
