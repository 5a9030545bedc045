/*
 * Builds zip files from the SharedPreference-based logs and uploads each one with its own meeting
 * ID, sharing one callback and delay. With no context the task does nothing and sends no status.
 */
package com.synevel.liblogreporter.cstore

import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.liblogreporter.file.getZipFileFromSharedPreference
import java.io.File

internal class UploadSharedPreferenceLogsTask(
    private val reporter: CStoreLogReporterImpl,
    private val callback: ((UploadStatus) -> Unit)?,
    private val delay: Long
) : Runnable {

    override fun run() {
        if (reporter.mContext != null) {
            // After this zipping status, the callback may receive statuses from several uploads,
            // one set per zip file.
            callback?.invoke(UploadStatus.LOG_FILE_ZIPPING)
            // 遍历压缩文件列表并上传
            val zipFilePairs =getZipFileFromSharedPreference(
                reporter.mSDKLogPath, reporter.mAppLogPath,
                reporter.mContext!!, reporter.mZipSuffix, reporter.mFileSuffix,
            )
            // An empty list ends the task with only LOG_FILE_ZIPPING reported.
            for (compressFileName in zipFilePairs) {
                val fileName = File(compressFileName.filePath).name
                reporter.uploadFile(
                    fileName,
                    compressFileName.filePath,
                    compressFileName.meetingID,
                    delay,
                    "",
                    callback
                )
            }
        }
    }
}
