/*
 * Builds a Retrofit service for a given interface on an OkHttp client that adds common headers.
 * When an address is configured, the client resolves hosts through HttpDnsResolver.
 */
package com.evrebex.scorpion.teams.libs

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiServiceFactory(private val baseUrl: String, private val aliDnsIp: String) {
    /**
     * HeaderInterceptor reads this value and sends it as x-client-version-name.
     */
    internal val versionName = "v5.9.15.beta"
    fun <T> createService(serviceClass: Class<T>): T {
        // Each call builds a fresh client and Retrofit instance, so nothing is shared between
        // services created by separate calls.
        val builder = OkHttpClient().newBuilder()
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
            .addInterceptor(HeaderInterceptor(this))
        if (aliDnsIp.isNotEmpty()) {
            builder.dns(HttpDnsResolver(aliDnsIp))
        }
        val client = builder.build()
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
        return retrofit.create(serviceClass)
    }
}
