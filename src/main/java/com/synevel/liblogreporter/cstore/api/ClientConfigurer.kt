/*
 * Prepares an OkHttp client builder for CStoreApi calls by adding the shared trace-header
 * interceptor and, when configured, a custom DNS.
 */
package com.synevel.liblogreporter.cstore.api

import okhttp3.OkHttpClient

internal class ClientConfigurer internal constructor(private val api: CStoreApi) {

    internal fun configure(builder: OkHttpClient.Builder) {
        builder.addInterceptor(TraceHeaderInterceptor.shared)
        if (api.httpDegradeHostName.isNotEmpty() && api.httpDnsIp.isNotEmpty()) { // 增加自定义Dns类，用于HttpDns解析
            builder.dns(HttpDns(api.httpDegradeHostName, api.httpDnsIp))
        }
    }
}
