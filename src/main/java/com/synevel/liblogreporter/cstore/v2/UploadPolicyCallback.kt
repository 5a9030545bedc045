/*
 * Receives the upload-policy response and either reports failure or starts the upload with the
 * file name, path and offset fixed at construction.
 */
package com.synevel.liblogreporter.cstore.v2

import com.synevel.liblogreporter.cstore.api.UploadStatus

internal class UploadPolicyCallback(
    private val reporter : CStoreLogReporterImplV2,
    private val callback : ((UploadStatus) -> Unit)?,
    private val fileName : String,
    private val filePath : String,
    private val offset : Long
) : (String?) -> Unit {
    override fun invoke(s: String?) {
        onUploadPolicy(s)
    }

    fun onUploadPolicy(s: String?) {
        // Null and empty responses both count as failure, and then no upload is attempted.
        if (s.isNullOrEmpty()) {
            callback?.invoke(UploadStatus.GET_FILE_UPLOAD_POLICY_FAILED)
        } else {
            reporter.upload(fileName, filePath, offset, callback)
        }
    }
}
