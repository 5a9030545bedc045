/*
 * Describes a message payload: its text content, a type code that defaults to 1, and optional
 * media details such as size, progress, duration, file name and path.
 */
package com.evrebex.scorpion.teams.module.chat.model

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class MessageBody(
    val content: String,
    val type: Int = 1,
    var width: Float = 0f, // 大小
    var height: Float = 0f, // 大小
    var totalSize: Int = 0, // 大小
    var progress: Float = 0f, // 进度
    var duration: Long = 0,     // 时长
    var url: String? = null,
    var format: String? = null, // 格式：文件、图片、视频、音频类型
    var name: String? = null, // 文件名
    var thumbnail: String? = null, // 图片、视频缩略图
    var icon: String? = null,
    var title: String? = null,
    var description: String? = null,
    var filePath: String? = null,
    var directoryId: String? = null
)
