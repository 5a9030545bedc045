/*
 * Fetches address books through Retrofit and RxJava: initialize builds the IContactApi service and
 * stores the token, then getAddressBooks sends the request and reports on the main thread through
 * a callback. initialize must come first, because the service is dereferenced with !!.
 */
package com.evrebex.scorpion.teams.libs.contact

import android.annotation.SuppressLint

import com.evrebex.scorpion.teams.libs.ApiError
import com.evrebex.scorpion.teams.libs.ApiServiceFactory
import com.evrebex.scorpion.teams.libs.contact.network.AddressBooks
import com.evrebex.scorpion.teams.libs.contact.network.IContactApi
import com.evrebex.scorpion.teams.libs.ApiErrorHandler
import com.synevel.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 通讯录API
 */
class ContactEngineImpl : ContactEngine {
    private var contactApi: IContactApi? = null
    private var errorHandler: ((Int, ApiError) -> Unit)? = null
    /**
     * Sent as a Bearer token, and stays empty until initialize runs.
     */
    private var accessToken: String = String()

    override fun initialize(baseUrl: String, accessToken: String, aliDnsIp: String) {
        contactApi = ApiServiceFactory(baseUrl, aliDnsIp).createService(IContactApi::class.java)
        this.accessToken = accessToken
    }

    @SuppressLint("CheckResult")
    override fun getAddressBooks(keyword: String, limit: Int, callBcak: (AddressBooks?) -> Unit) {
        Logger.warn(TAG, "getAddressBooks keyword: $keyword limit: $limit")
        contactApi!!.getAddressBooks("Bearer $accessToken", keyword, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( { books ->
                Logger.verbose(TAG, "getAddressBooks result = $books")
                callBcak(books)
            }, { e ->
                Logger.warn(TAG, "getAddressBooks error $e")
                // On any error the callback first gets null, then the error goes to
                // ApiErrorHandler with the handler, which may still be null.
                callBcak(null)
                ApiErrorHandler.handle(e, errorHandler)
            })
    }

    /**
     * 设置error handler
     */
    override fun setErrorHandler(errorHandle: (Int, ApiError) -> Unit) {
        // Replaces any earlier handler, and only later failures reach it.
        errorHandler = errorHandle
    }

    companion object {
        private const val TAG = "CallEngineImpl"
    }
}
