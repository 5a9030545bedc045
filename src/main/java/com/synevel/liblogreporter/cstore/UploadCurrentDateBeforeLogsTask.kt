/*
 * Collects the SDK and app log files covering the given duration and uploads the resulting file
 * with its meeting ID. Unlike the audio dump task, it sends no zipping status first. It reports
 * LOG_FILE_ZIP_FAILED when the context is null or getCurrentDateBeforeFiles returns null.
 */
package com.synevel.liblogreporter.cstore

import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.liblogreporter.file.getCurrentDateBeforeFiles
import com.synevel.logger.Logger
import java.io.File

internal class UploadCurrentDateBeforeLogsTask(
    private val reporter: CStoreLogReporterImpl,
    private val duration: Int,
    private val callback: ((UploadStatus) -> Unit)?
) : Runnable {

    override fun run() {
        Logger.warn("LogReporterAgent", "uploadCurrentDateBeforeLogs start")
        if (reporter.mContext != null) {
            val compressFileName =
                getCurrentDateBeforeFiles(
                    reporter.mContext!!,
                    reporter.mSDKLogPath,
                    reporter.mAppLogPath,
                    duration
                )
            if (compressFileName != null) {
                val fileName = File(compressFileName.filePath).name
                // The meeting ID comes from the result. Delay and extra folder path keep
                // uploadFile's defaults, which is why the callback is passed by name.
                reporter.uploadFile(fileName, compressFileName.filePath, compressFileName.meetingID, callback = callback)
            } else {
                callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)
            }
        } else {
            Logger.debug("LogReporterAgent", "uploadSpecifiedDateLogs context is null")
            callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)
        }
    }
}
