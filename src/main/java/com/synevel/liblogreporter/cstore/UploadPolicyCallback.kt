/*
 * Acts as the (String?) -> Unit callback for the upload policy request. When the returned data is
 * null or empty it reports GET_FILE_UPLOAD_POLICY_FAILED. Otherwise it starts reporter.upload with
 * the file details captured at construction.
 */
package com.synevel.liblogreporter.cstore

import com.synevel.liblogreporter.cstore.api.UploadStatus

internal class UploadPolicyCallback(
    private val reporter: CStoreLogReporterImpl,
    private val callback: ((UploadStatus) -> Unit)?,
    private val fileName: String,
    private val filePath: String,
    private val meetingId: String,
    private val delay: Long,
    private val extraFolderPath: String
) : (String?) -> Unit {

    fun onUploadPolicy(data: String?) {
        // The policy data is used only as a presence check and is not passed to upload.
        if (data.isNullOrEmpty()) {
            callback?.invoke(UploadStatus.GET_FILE_UPLOAD_POLICY_FAILED)
        } else {
            reporter.upload(
                fileName,
                filePath,
                meetingId,
                delay,
                extraFolderPath,
                callback
            )
        }
    }

    /**
     * Implementing the function type lets an instance be passed wherever a (String?) -> Unit
     * lambda is expected; invoke simply delegates.
     */
    override fun invoke(data: String?) {
        onUploadPolicy(data)
    }
}
