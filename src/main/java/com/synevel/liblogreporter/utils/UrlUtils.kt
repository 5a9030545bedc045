package com.synevel.liblogreporter.utils

import com.synevel.logger.Logger

object UrlUtils {

    private const val TAG = "LogReporterAgent"

    /**
     * url 中不含 http:// 或 https:// 时，在前面拼接 baseUrl
     */
    fun convertUrl(baseUrl: String, url: String): String {
        Logger.warn(TAG, "convertUrl baseUrl $baseUrl url $url")
        // The scheme may appear anywhere in url, not only at the start; any url containing it is
        // returned unchanged.
        return if (url.contains("http://") || url.contains("https://")) {
            url
        } else {
            baseUrl + url
        }
    }
}
