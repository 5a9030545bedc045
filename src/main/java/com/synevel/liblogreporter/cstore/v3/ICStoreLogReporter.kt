/*
 * Declares the v3 reporter: init takes the HTTP client factory directly, and neither upload call
 * takes a Context, unlike the v2 interface.
 */
package com.synevel.liblogreporter.cstore.v3

import android.content.Context
import com.synevel.liblogreporter.base.OkHttpClientFactory
import com.synevel.liblogreporter.cstore.api.UploadStatus

interface ICStoreLogReporter {

    fun init(context: Context, baseUrl: String, logPath: String, factory: OkHttpClientFactory)

    fun uploadHistoryFiles()

    fun uploadAllLogFiles(callback: ((UploadStatus) -> Unit)?)

}
