/*
 * Waits until the network is available and DSS whiteboard OTA is enabled, then runs the service's
 * update check once on the Android main thread. combineLatest emits only after both streams have
 * produced a value, the filter drops false results, and take(1) completes after the first true
 * one.
 */
package com.evrebex.scorpion.teams.service.whiteboard

import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

class OtaCheckRunnable(private val service: WhiteboardOtaService) : Runnable {

    override fun run() {
        val networkState = service.netInfo.networkAvailableStream
        val appInfo = service.appInfo.enableOtaDssStream
        val checkStartObservable = Observable.combineLatest(networkState, appInfo, BiFunction<Boolean, Boolean, Boolean> { networkAvailable: Boolean, isEnableOtaDss: Boolean ->
            Logger.warn(WhiteboardOtaService.TAG, "networkAvailable $networkAvailable isEnableOtaDss $isEnableOtaDss")
            networkAvailable && isEnableOtaDss
        })
            .filter { available: Boolean -> available }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
        service.subscribe2(checkStartObservable) { service.checkUpdate() }
    }
}
