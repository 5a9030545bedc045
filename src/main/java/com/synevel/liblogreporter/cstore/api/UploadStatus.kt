/*
 * Upload task states, from no task through zipping and uploading to failure or success; each value
 * string equals its constant name.
 */
package com.synevel.liblogreporter.cstore.api

enum class UploadStatus(
    val value: String
) {
    NO_TASK("NO_TASK"), LOG_FILE_ZIPPING("LOG_FILE_ZIPPING"), LOG_FILE_ZIP_FAILED("LOG_FILE_ZIP_FAILED"),
    GET_FILE_UPLOAD_POLICY_FAILED("GET_FILE_UPLOAD_POLICY_FAILED"), LOG_FILE_UPLOADING("LOG_FILE_UPLOADING"),
    LOG_FILE_UPLOAD_FAILED("LOG_FILE_UPLOAD_FAILED"), LOG_FILE_UPLOAD_SUCCEED("LOG_FILE_UPLOAD_SUCCEED");
}
