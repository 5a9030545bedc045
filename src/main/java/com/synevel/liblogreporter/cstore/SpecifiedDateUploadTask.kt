/*
 * Runnable that collects the SDK and app logs for one date and passes the resulting file path and
 * meeting ID to the reporter's upload. When there is no context or getSpecifiedDateFiles yields
 * null, it reports LOG_FILE_ZIP_FAILED through the optional callback instead.
 */
package com.synevel.liblogreporter.cstore

import com.synevel.liblogreporter.cstore.api.UploadStatus
import com.synevel.liblogreporter.file.getSpecifiedDateFiles
import com.synevel.logger.Logger
import java.io.File

internal class SpecifiedDateUploadTask(
        private val reporter: CStoreLogReporterImpl,
        private val date: String?,
        private val callback: ((UploadStatus) -> Unit)?) : Runnable {

    override fun run() {
        Logger.warn("LogReporterAgent", "uploadSpecifiedDateLogs start")

        val context = reporter.mContext

        if (null != context) {
            // The date is passed through as given, even when null; a null result skips the upload
            // and falls to the elvis branch.
            getSpecifiedDateFiles(context, reporter.mSDKLogPath, reporter.mAppLogPath, date)?.run {
                reporter.uploadFile(File(filePath!!).name, filePath!!, meetingID, callback = callback)
            }
                    ?: callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)
        } else {
            Logger.debug("LogReporterAgent", "uploadSpecifiedDateLogs context is null")
            callback?.invoke(UploadStatus.LOG_FILE_ZIP_FAILED)
        }
    }
}
