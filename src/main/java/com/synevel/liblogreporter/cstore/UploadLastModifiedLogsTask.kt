/*
 * Records the action type as a custom parameter, then zips the most recently modified SDK and app
 * logs and uploads the zip. It sends LOG_FILE_ZIPPING before zipping. It sends LOG_FILE_ZIP_FAILED
 * when the context is null or no zip is produced. A successful zip goes to reporter.uploadFile
 * with the task's delay and callback.
 */
package com.synevel.liblogreporter.cstore

import android.util.Log
import com.synevel.liblogreporter.cstore.api.CustomParam
import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.liblogreporter.file.getLastModifiedLogZipFile
import java.io.File

internal class UploadLastModifiedLogsTask(
    private val reporter: CStoreLogReporterImpl,
    private val actionType: String,
    private val callback: ((UploadStatus) -> Unit)?,
    private val delay: Long
) : Runnable {

    override fun run() {
        // This runs before the context check, so the action type is added even when the upload is
        // later abandoned.
        reporter.addCustomParams(
            CustomParam(
                action_type = actionType,
            )
        )

        // 获取日志压缩文件
        if (reporter.mContext != null) {
            callback?.invoke(UploadStatus.LOG_FILE_ZIPPING)
            val fileDumpPair = getLastModifiedLogZipFile(
                reporter.mSDKLogPath,
                reporter.mAppLogPath,
                reporter.mContext!!,
                reporter.mZipSuffix,
                reporter.mFileSuffix,
                reporter.mIsUploadZipLog
            )
            if (fileDumpPair != null) {
                val fileName = File(fileDumpPair.filePath).name
                // The meeting ID is null and the extra folder path is empty, as in the audio dump
                // upload.
                reporter.uploadFile(fileName, fileDumpPair.filePath, null, delay, "", callback)
            } else {
                callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)
            }
        } else {
            Log.e("LogReporterAgent", "uploadLastModifiedLogs context is null")
            callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)
        }
    }
}
