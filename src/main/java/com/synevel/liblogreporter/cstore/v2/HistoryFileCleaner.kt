/*
 * Deletes files from the zip directory once they outlive the reporter's retention value. It logs
 * the file count and whether each delete succeeded.
 */
package com.synevel.liblogreporter.cstore.v2

import android.content.Context
import com.synevel.liblogreporter.file.getZipDirFiles
import com.synevel.logger.Logger

internal class HistoryFileCleaner(private val reporter: CStoreLogReporterImplV2, private val context: Context) : Runnable {

    override fun run() {
        val selectFiles = getZipDirFiles(context)
        Logger.warn("LogReporterAgent", "deleteHistoryFiles start files size ${selectFiles?.size}")
        if (selectFiles.isNullOrEmpty()) return
        for (file in selectFiles) {
            val lastModified = file.lastModified()
            // The retention value is added to lastModified and compared with currentTimeMillis in
            // that unit; a failed delete is only logged, not retried.
            if (System.currentTimeMillis() > lastModified + reporter.mRetentionDay) {
                val delete = file.delete()
                Logger.warn("LogReporterAgent", "file name ${file.name} isDelete $delete")
            }
        }
    }
}
