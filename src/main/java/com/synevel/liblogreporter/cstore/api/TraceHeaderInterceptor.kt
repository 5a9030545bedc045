/*
 * Adds client identity and tracing headers to each outgoing request through one shared interceptor
 * instance, logs the URL with its trace id, then passes the request on.
 */
package com.synevel.liblogreporter.cstore.api

import com.synevel.liblogreporter.api.ApiHeader
import com.synevel.logger.Logger
import okhttp3.Interceptor
import okhttp3.Response
import java.util.UUID

internal class TraceHeaderInterceptor : Interceptor {

    companion object {

        internal val shared = TraceHeaderInterceptor()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // A fresh dash-free UUID per request serves as both trace id and nonce, so those two
        // headers always match.
        val uuid = UUID.randomUUID()
            .toString()
            .replace("-", "")
        val request = chain.request()
            .newBuilder()
            .header("x-os-type", "android")
            .header("x-platform-type", ApiHeader.xPlatformType)
            .header("x-client-ver", ApiHeader.xVersionName)
            .header("x-client-version-code", ApiHeader.xVersionCode.toString())
            .header("x-apm-traceid", uuid)
            .header("x-nonce", uuid)
            .build()
        Logger.warn("LogReporterAgent", "request ${request.url} traceId: $uuid")

        return chain.proceed(request)
    }
}
