/*
 * Retrofit declarations for the log service: a client-credentials token request, an upload URL
 * lookup and a multipart file post, each returning an RxJava type.
 */
package com.synevel.liblogreporter.cstore.api

import io.reactivex.Completable
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

interface ICStoreApi {
    /**
     * The grant type is fixed in the query; the caller supplies the whole Authorization value, and
     * the body defaults to state xyz.
     */
    @POST(value = "passport/api/token?grant_type=client_credentials")
    @Headers(
        "Accept: application/json;version=1",
    )
    /**
     * Retrofit's RxJava adapter sends the request on subscription, emitting the parsed ClientToken
     * or an error.
     */
    fun getClientToken(
        @Header("Authorization") base64Pass: String,
        @Body param: BodyState = BodyState(state = "xyz")
    ): Observable<ClientToken>

    /**
     * 获取上传文件链接地址
     */
    @GET
    @Headers("Content-Type:application/json")
    fun getUploadUrl(
        @Header("Authorization") token: String? = null,
        @Url postUrl: String,
        @Query("tagKey") tag: String = "taskId",
        @Query("tagValue") tagValue: String = ""
    ): Observable<UrlResult>

    /**
     * 上传文件
     */
    @Multipart
    @POST
    fun reportLogFile(
        @Url postUrl: String,
        @HeaderMap params: HashMap<String, String>,
        @PartMap map: HashMap<String, RequestBody>,
        @Part mBodyPart: MultipartBody.Part
    ): Completable
}
