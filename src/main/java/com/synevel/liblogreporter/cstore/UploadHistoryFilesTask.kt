/*
 * Uploads every file in the zip directory, deriving a meeting ID from each file name. No callback
 * or delay is passed.
 */
package com.synevel.liblogreporter.cstore

import android.content.Context
import com.synevel.liblogreporter.file.getZipDirFiles
import com.synevel.logger.Logger

internal class UploadHistoryFilesTask(
    private val reporter: CStoreLogReporterImpl,
    private val context: Context
) : Runnable {

    override fun run() {
        val files = getZipDirFiles(context)
        Logger.warn("LogReporterAgent", "uploadHistoryFiles start files size ${files?.size}")
        if (!files.isNullOrEmpty()) {
            for (file in files) {
                val fileName = file.name
                // Splitting "abc.zip" on ".zip" gives ["abc", ""], so "abc" is used as the meeting
                // ID. A name without ".zip" gives the whole name as the only element.
                val meetingId = fileName.split(".zip")
                if (meetingId.isNotEmpty()) {
                    // No callback is given, so per-file results are not reported from here.
                    reporter.uploadFile(fileName, file.absolutePath, meetingId[0])
                } else {
                    reporter.uploadFile(fileName, file.absolutePath, null)
                }
            }
        }
    }
}
