/*
 * Builds OkHttpClient instances from a base builder. Registered builder interceptors run in
 * insertion order, then an optional per-call block, which can override shared settings. The shared
 * default instance sets a 10-second connect timeout and 20-second read and write timeouts, and
 * adds a logging interceptor at level NONE.
 */
package com.synevel.liblogreporter.base

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class OkHttpClientFactory {

    companion object {

        private val default_: OkHttpClientFactory = OkHttpClientFactory().apply {
            addBuilderInterceptor {
                it.connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
            }
        }

        val default: OkHttpClientFactory
            get() = default_
    }

    private var builderProvider: (() -> OkHttpClient.Builder)? = null

    private val interceptors = mutableListOf<(OkHttpClient.Builder) -> Unit>()

    /**
     * Falls back to a fresh OkHttpClient.Builder when no provider is set; a set provider is
     * invoked on every createOkHttpClient call.
     */
    private fun builder() = builderProvider?.invoke() ?: OkHttpClient.Builder()

    fun addBuilderInterceptor(interceptor: (OkHttpClient.Builder) -> Unit) {
        interceptors.add(interceptor)
    }

    fun createOkHttpClient(interceptorBlock: ((OkHttpClient.Builder) -> Unit)?): OkHttpClient {
        return builder()
            .apply {
                interceptors.forEach {
                    it(this)
                }
            }
            .apply {
                if (interceptorBlock != null) {
                    interceptorBlock(this)
                }
            }
            .build()
    }

    fun setBuilderProvider(builderProvider: () -> OkHttpClient.Builder) {
        this.builderProvider = builderProvider
    }
}
