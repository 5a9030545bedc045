/*
 * Resolves the file base URL from the RENVIVEX_MC_FILE_BASE_URL manifest meta-data and stores it
 * in singleton state shared across the process. If no usable value is found, it falls back to
 * https plus the SDK domain.
 */
package com.renvivex.imsdk.config

import android.content.Context
import com.renvivex.imsdk.common.log.Logger
import com.renvivex.imsdk.common.util.SignUtils
import com.renvivex.library.mc.McSdk
import com.renvivex.library.mc.connection.MessageCenter

internal object FileBaseUrlHolder {
    private val baseUrlLazy = lazy { SignUtils.getMetaData(MessageCenter.getContext(), "RENVIVEX_MC_FILE_BASE_URL") }

    private var baseUrl: String? = null

    fun initBaseUrl(context: Context) {
        val newBaseUrl = SignUtils.getMetaData(context, "RENVIVEX_MC_FILE_BASE_URL")

        // Only the first non-blank value is kept. Later calls never overwrite a non-blank baseUrl,
        // even if the meta-data now holds a different value.
        if (baseUrl.isNullOrBlank() && newBaseUrl != null) {
            baseUrl = newBaseUrl.toString()
        }
        // Also catches blank meta-data, which passes the null check above. Falls back to https
        // plus McSdk.getDomain().
        if (baseUrl.isNullOrBlank()) {
            Logger.warn("No RENVIVEX_MC_FILE_BASE_URL meta-data in AndroidManifests.xml")
            baseUrl = "https://${McSdk.getDomain()}"
        }
        Logger.debug("RENVIVEX_MC_FILE_BASE_URL = $baseUrl")
    }
}
