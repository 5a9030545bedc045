/*
 * Builds the Retrofit ICStoreApi client for one base URL, using Gson for bodies and RxJava2 call
 * adapters. The OkHttp client comes from the given factory and is configured by a ClientConfigurer
 * built around this instance. That is how the internal degrade host name and HTTP DNS IP reach the
 * client setup.
 */
package com.synevel.liblogreporter.cstore.api

import com.synevel.liblogreporter.base.OkHttpClientFactory
import com.synevel.logger.Logger
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class CStoreApi(
        private val baseUrl: String,
        internal val httpDegradeHostName: String = "",
        internal val httpDnsIp: String = ""
) {

    companion object {
        private const val TAG = "CStoreApi"
    }

    fun create(factory: OkHttpClientFactory): ICStoreApi {

        Logger.warn(TAG, "create CStoreApi, baseUrl:$baseUrl, httpDegradeHostName:$httpDegradeHostName, httpDnsIp:$httpDnsIp")

        // Each create call builds a new OkHttp client and a new Retrofit instance.
        return factory.createOkHttpClient(ClientConfigurer(this)::configure)
                .let { okHttpClient ->
                    Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(okHttpClient)
                            .build()
                }.create(ICStoreApi::class.java)
    }
}
