/*
 * Runnable queued by init that uploads each file from getZipDirFiles with no meeting id and zero
 * delay; a null or empty result does nothing.
 */
package com.synevel.liblogreporter.base

import android.content.Context
import com.synevel.liblogreporter.file.getZipDirFiles

internal class UploadOldLogsTask(
        private val reporter: LogReporterImpl,
        private val context: Context
) : Runnable {
    override fun run() {
        val oldZipFileList = getZipDirFiles(context)
        if (oldZipFileList?.isNotEmpty() == true) {
            oldZipFileList.forEach {
                reporter.uploadFile(it.absolutePath)
            }
        }
    }
}
