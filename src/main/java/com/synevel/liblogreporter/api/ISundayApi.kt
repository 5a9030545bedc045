/*
 * Declares two Retrofit POST endpoints under a per-app path. Each carries the same three signature
 * headers and returns a Completable that signals only success or failure.
 */
package com.synevel.liblogreporter.api

import io.reactivex.Completable
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path

interface ISundayApi {

    @Headers("Content-Type:application/json")
    @POST("{appId}/bug")
    fun reportSingleData(
            @Header("x-auth-sign") xAuthSign: String,
            @Header("x-auth-time") xAuthTime: String,
            @Header("x-auth-app") xAuthApp: String,
            @Path("appId") appId: String,
            @Body data: SingleLogRequest
    ): Completable

    /**
     * In this multipart upload the text fields travel in the part map, beside a single file part;
     * LogReporterImpl.uploadFile builds both.
     */
    @Multipart
    @POST("{appId}/log")
    fun reportLogFile(
            @Header("x-auth-sign") xAuthSign: String,
            @Header("x-auth-time") xAuthTime: String,
            @Header("x-auth-app") xAuthApp: String,
            @Path("appId") appId: String,
            @PartMap partMap: HashMap<String, RequestBody>,
            @Part file: MultipartBody.Part
    ): Completable
}
