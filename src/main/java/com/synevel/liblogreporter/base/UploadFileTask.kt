/*
 * Runnable queued by uploadLog that logs, then passes its path, meeting id and delay to
 * LogReporterImpl.uploadFile.
 */
package com.synevel.liblogreporter.base

import com.synevel.logger.Logger

internal class UploadFileTask(
        private val reporter: LogReporterImpl,
        private val filePath: String,
        private val meetingId: String?,
        private val delay: Long
) : Runnable {
    override fun run() {
        Logger.warn("LogReporterAgent", "zip ok, going to upload log file")
        reporter.uploadFile(filePath, meetingId, delay)
    }
}
