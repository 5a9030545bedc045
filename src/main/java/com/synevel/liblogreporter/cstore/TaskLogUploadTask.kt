/*
 * Runnable that zips the SDK log, the app log and an optional extra log into one archive and
 * uploads it under the given meeting ID. It reports LOG_FILE_ZIPPING before zipping and forwards
 * every upload status to the optional callback. When there is no context or no archive is
 * produced, it reports LOG_FILE_ZIP_FAILED instead.
 */
package com.synevel.liblogreporter.cstore

import android.util.Log
import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.liblogreporter.file.getMultiLogZipFile
import com.synevel.logger.Logger
import java.io.File

internal class TaskLogUploadTask(
        private val reporter: CStoreLogReporterImpl,
        private val callback: ((UploadStatus) -> Unit)?,
        private val extraLogPath: String?,
        private val meetingId: String
) : Runnable {

    override fun run() {
        val context = reporter.mContext

        if (null != context) {
            callback?.invoke(UploadStatus.LOG_FILE_ZIPPING)

            // The SDK and app log paths always come first; the extra path is added only when it is
            // non-null and non-empty.
            val tempLogList: MutableList<String> = mutableListOf(reporter.mSDKLogPath, reporter.mAppLogPath)
            extraLogPath?.run {
                if (isNotEmpty()) {
                    tempLogList.add(this)
                }
            }

            getMultiLogZipFile(tempLogList, context)?.run {
                reporter.uploadFile(
                        File(filePath!!).name, filePath!!, null, 0, meetingId
                ) {
                    Logger.warn("LogReporterAgent", "uploadTaskLogs uploadFile status: $it")
                    // 如果是任务日志文件上传失败，需要删除文件
                    val needDelete = it == UploadStatus.GET_FILE_UPLOAD_POLICY_FAILED
                            || it == UploadStatus.LOG_FILE_UPLOAD_FAILED
                    // Only these two failure statuses delete the archive, so a failed upload does
                    // not leave the zip on disk; every other status keeps it.
                    if (needDelete) {
                        File(filePath!!).delete()
                    }
                    callback?.invoke(it)
                }
            } ?: callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)

        } else {
            Log.e("LogReporterAgent", "uploadTaskLogs context is null")
            callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)
        }
    }
}
