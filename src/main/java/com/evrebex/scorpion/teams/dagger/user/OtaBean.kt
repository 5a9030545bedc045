/*
 * Holds one update-check result: whether an update exists, the source and target version codes,
 * and the file's size, MD5, download URL, description and resource id, name and tag.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class OtaBean(
    val fileSize: Long,
    val resourceId: String,
    val fileMd5: String,
    val versionDesc: String,
    val srcVersionCode: String,
    val targetVersionCode: String,
    val downloadUrl: String,
    val hasUpdate: Boolean,
    val resourceName: String,
    val resourceTag: String
)
