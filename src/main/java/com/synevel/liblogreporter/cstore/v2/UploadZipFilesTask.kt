/*
 * Uploads each .zip file found in the zip directory, with one uploadFile call per file and no
 * status callback.
 */
package com.synevel.liblogreporter.cstore.v2

import android.content.Context
import com.synevel.liblogreporter.file.getZipDirFiles
import com.synevel.logger.Logger
import java.io.File

internal class UploadZipFilesTask(private val reporter: CStoreLogReporterImplV2, private val context: Context) : Runnable {

    override fun run() {
        val zipDirFiles = getZipDirFiles(context)
        Logger.warn("LogReporterAgent", "uploadHistoryFiles start files size ${zipDirFiles?.size}")
        if (!zipDirFiles.isNullOrEmpty()) {
            val filesToUpload = mutableListOf<File>()
            for (file in zipDirFiles) {
                // The suffix check is case-sensitive, so A.ZIP is skipped; skipped files remain
                // until HistoryFileCleaner ages them out.
                if (file.name.endsWith(".zip")) filesToUpload.add(file)
            }
            for (file in filesToUpload) {
                reporter.uploadFile(file.name, file.absolutePath)
            }
        }
    }
}
