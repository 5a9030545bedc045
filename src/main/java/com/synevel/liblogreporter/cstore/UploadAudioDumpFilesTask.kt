/*
 * Zips the audio dump files from the reporter's SDK and app log paths and uploads the zip.
 * Progress and failure go to the optional callback. It sends LOG_FILE_ZIPPING before zipping. It
 * sends LOG_FILE_ZIP_FAILED when the context is missing or no zip is produced. Otherwise it hands
 * the zip to reporter.uploadFile, which reports later statuses.
 */
package com.synevel.liblogreporter.cstore

import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.liblogreporter.file.getAudioDumpZipFile
import com.synevel.logger.Logger
import java.io.File

internal class UploadAudioDumpFilesTask(
    private val reporter: CStoreLogReporterImpl,
    private val callback: ((UploadStatus) -> Unit)?,
    private val delay: Long
) : Runnable {

    override fun run() {
        Logger.warn("LogReporterAgent", "uploadAudioDumpFiles start")
        if (reporter.mContext != null) {
            // The zipping status is sent before getAudioDumpZipFile runs, so the caller sees
            // progress even if zipping fails.
            callback?.invoke(UploadStatus.LOG_FILE_ZIPPING)
            val fileDumpPair = getAudioDumpZipFile(
                reporter.mSDKLogPath,
                reporter.mAppLogPath,
                reporter.mContext!!,
                reporter.mZipSuffix,
                reporter.mFileSuffix,
                reporter.mIsUploadZipLog
            )
            if (fileDumpPair != null) {
                val fileName = File(fileDumpPair.filePath).name
                // The meeting ID is null and the extra folder path is empty. The task's delay and
                // callback are passed on to the upload.
                reporter.uploadFile(fileName, fileDumpPair.filePath, null, delay, "", callback)
            } else {
                Logger.warn("LogReporterAgent", "uploadAudioDumpFiles status is empty")
                callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)
            }
        } else {
            Logger.debug("LogReporterAgent", "uploadAudioDumpFiles context is null")
            callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)
        }
    }
}
