/*
 * Deletes files from the zip directory once their last-modified time is older than the reporter's
 * retention value. Each deletion result is logged.
 */
package com.synevel.liblogreporter.cstore

import android.content.Context
import com.synevel.liblogreporter.file.getZipDirFiles
import com.synevel.logger.Logger

internal class DeleteHistoryFilesTask(
    private val reporter: CStoreLogReporterImpl,
    private val context: Context
) : Runnable {

    override fun run() {
        // A null or empty file list skips the loop, and only the size (possibly null) is logged.
        val files = getZipDirFiles(context)
        Logger.warn("LogReporterAgent", "deleteHistoryFiles start files size ${files?.size}")
        if (!files.isNullOrEmpty()) {
            //根据文件最后修改时间 删除过期文件
            for (file in files) {
                val lastModified = file.lastModified()
                // mRetentionDay is added straight to a millisecond timestamp. For example, with
                // lastModified 1000 and mRetentionDay 500, the file is deleted only once now
                // exceeds 1500.
                if ((System.currentTimeMillis() > lastModified + reporter.mRetentionDay)) {
                    // A failed delete is only logged. The file remains and is checked again on the
                    // next run.
                    val isDelete = file.delete()
                    Logger.warn("LogReporterAgent", "file name ${file.name} isDelete $isDelete")
                }
            }
        }
    }
}
