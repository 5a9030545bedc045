package com.synevel.liblogreporter.api

import com.synevel.liblogreporter.base.OkHttpClientFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit factory of the Sunday log server. Like the C-Store domain, its base URL is given by the
 * app: set [baseUrl] before the reporter is created; there is no built-in address.
 */
class SundayApi {

    companion object {
        var baseUrl = ""
    }

    fun create(): ISundayApi = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(OkHttpClientFactory.default.createOkHttpClient(null))
            .build()
            .create(ISundayApi::class.java)
}
