/*
 * When constructed, copies the download URL, file key and file size from an upload response into a
 * JSON bean.
 */
package com.renvivex.imsdk.upload.bean

import com.renvivex.lib.cstoreupload.bean.UploadCloudResponseInfo
import com.renvivex.library.mc.common.json.JsonBean

internal open class CStoreMedia(info: UploadCloudResponseInfo.UploadResponse) : JsonBean() {
    val downloadUrl = info.downloadUrl
    val fileKey = info.fileKey
    val fileSize = info.fileSize
}
