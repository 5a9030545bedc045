package com.synevel.liblogreporter.file

/**
 * A zip made for upload: its path and the meeting id it was made for, if any.
 */
data class UpLoadFile(val filePath: String, val meetingID: String?)
