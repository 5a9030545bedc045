/*
 * Declares the Retrofit address book search endpoint that ContactEngineImpl calls.
 */
package com.evrebex.scorpion.teams.libs.contact.network

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface IContactApi {
    /**
     * Searches by keyword, and the Int argument is sent as the limit query parameter.
     */
    @GET("statistics/api/v1/user/addressbooks")
    @Headers("Accept: application/json;version=1")
    fun getAddressBooks(
        @Header("Authorization") auth: String,
        @Query("keyword") keyword: String,
        @Query("limit") page: Int
    ): Observable<AddressBooks>
}
