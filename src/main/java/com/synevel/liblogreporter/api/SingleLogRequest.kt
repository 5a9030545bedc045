package com.synevel.liblogreporter.api

/**
 * JSON body of a single log entry; the fields carry the same values as the log file form. A null
 * sid is left out of the JSON.
 */
data class SingleLogRequest(
        val name: String,
        val device_version: String,
        val tid: String,
        val version: String,
        val message: String,
        val sid: String?
)
