/*
 * Watches connectivity and writes the detected access type into the shared NetworkState. Nothing
 * happens until NetworkState's start-subscribe stream first emits true. Then it checks the network
 * once, registers a receiver for connectivity broadcasts, and checks again each time the app
 * returns to the foreground. Only broadcast-driven checks go through applyNetworkType, which
 * updates the stored type; the initial and foreground checks set availability only. onStop
 * unregisters the receiver, guarded by a flag.
 */
package com.evrebex.scorpion.teams.service.app.network

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.evrebex.scorpion.teams.common.ObservableService
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ScheduledExecutorService

/**
 * 网络监听服务
 */
class NetInfoService(
    serviceThread: ScheduledExecutorService, workerThread: ScheduledExecutorService, private val appServiceThread: Scheduler,
    private val context: Context, private val netInfo: NetworkState,
    private val contextModule: ActivityTracker
) : ObservableService(serviceThread, workerThread) {

    /**
     * Set only after registerReceiver returns; onStop reads it so that unregisterReceiver is never
     * called on a receiver that is not registered, which Android rejects with
     * IllegalArgumentException.
     */
    private var receiverRegistered = false

    override val priority: Int = 750

    /**
     * A single instance, so the object passed to registerReceiver is the same one later passed to
     * unregisterReceiver.
     */
    private val netReceiver = NetReceiver()

    companion object {}

    override fun startServices() {
        Logger.verbose("NetInfoService", "NetInfoService onResumed")
        // filter { it }.take(1) drops false values and runs this setup once, on the first true, so
        // one subscription registers the receiver and the foreground observer at most once.
        subscribe2(netInfo.startNetSubscribeStream.filter { it }.take(1)) {
            Logger.verbose("NetInfoService", "isStartNetSubscribe: $it")

            //主动check一次网络状态
            checkNetwork(context).observeOn(appServiceThread).subscribe()
            //注册网络监听广播
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(netReceiver, filter)
            receiverRegistered = true

            // 应用回到前台时重新检查网络
            subscribe2(contextModule.foregroundChanges().observeOn(AndroidSchedulers.mainThread())) {
                Logger.verbose("NetInfoService", "NetInfo", "observer app active: $it")
                if (it) {
                    Logger.warn("NetInfoService", "NetInfo", "will check network again when app in front .")
                    // The result is subscribed but not passed to applyNetworkType, so only
                    // isNetworkAvailable changes here and the stored type stays as it was.
                    checkNetwork(context).subscribe()
                }
            }
        }
    }

    override fun onStop(id: Int) {
        Logger.verbose("NetInfoService", "NetInfoService onPaused")
        if (receiverRegistered) {
            // Cleared before unregistering, so a repeated onStop skips the call.
            receiverRegistered = false
            context.unregisterReceiver(netReceiver)
        }
    }

    /**
     * 主动检查当前的网络状态
     *
     * @param context 当前上下文
     */
    private fun checkNetwork(context: Context): Observable<NetworkState.NetAccessType> {
        Logger.verbose("NetInfoService", "NetInfoService checkNetwork ")
        // No subscribeOn is applied, so the body runs synchronously on the subscribing thread.
        // Every run emits exactly one NetAccessType and then completes.
        return Observable.create { emitter ->
            val conManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = conManager.activeNetworkInfo
            var ethernet = false
            var wifi = false
            var mobileInMax = false
            // A null activeNetworkInfo or an unavailable network leaves all three flags false, so
            // the result is NONE.
            if (info != null) {
                Logger.verbose("NetInfoService", "checkNetwork ConnectivityManager info: $info ")
                if (info.isAvailable) {
                    // 网络类型名忽略大小写比较
                    val str = info.typeName
                    Logger.verbose("NetInfoService", "checkNetwork ConnectivityManager typeName: " + str + " info.isConnected： " + info.isConnected)
                    // Names are compared case-insensitively: "wifi" or "WiFi" sets wifi, and any
                    // type name not listed here leaves every flag false.
                    if ("Ethernet".equals(str, ignoreCase = true) || "Ethernet2".equals(str, ignoreCase = true)) {
                        ethernet = true
                    } else if ("WIFI".equals(str, ignoreCase = true)) {
                        wifi = true
                    } else if ("MOBILE".equals(str, ignoreCase = true)) {
                        mobileInMax = true
                    }
                } else {
                    Logger.verbose("NetInfoService", "checkNetwork ConnectivityManager info.isAvailable is false")
                }
            } else {
                Logger.verbose("NetInfoService", "checkNetwork ConnectivityManager info is null")
            }
            Logger.verbose("NetInfoService", "Ethernet: $ethernet " + " WIFI: " + wifi + " " + " MOBILE: $mobileInMax")
            // The else-if chain above allows at most one flag to be true. Each branch writes
            // isNetworkAvailable directly before emitting.
            if (ethernet) {
                netInfo.isNetworkAvailable = true
                emitter.onNext(NetworkState.NetAccessType.WIRED)
            } else if (wifi) {
                netInfo.isNetworkAvailable = true
                emitter.onNext(NetworkState.NetAccessType.WIFI)
            } else if (mobileInMax) {
                netInfo.isNetworkAvailable = true
                emitter.onNext(NetworkState.NetAccessType.MOBILE)
            } else {
                //没有任何网络，为disconnected
                netInfo.isNetworkAvailable = false
                emitter.onNext(NetworkState.NetAccessType.NONE)
            }
            emitter.onComplete()
        }
    }

    /**
     * 网络切换回调
     *
     * @param type 当前[NetworkState.NetAccessType]网络类型
     */
    private fun applyNetworkType(type: NetworkState.NetAccessType) {
        Logger.warn("NetInfoService", "network change $type")
        netInfo.setNetworkType(type)
        // Availability is derived from the type: every value except NONE counts as available.
        netInfo.isNetworkAvailable = type != NetworkState.NetAccessType.NONE
    }

    /**
     * Inner class, so it can read the outer netInfo and call checkNetwork and applyNetworkType.
     */
    private inner class NetReceiver : BroadcastReceiver() {
        /**
         * The Disposable returned by subscribe in onReceive is discarded; this suppression covers
         * that.
         */
        @SuppressLint("CheckResult")
        override fun onReceive(context: Context, intent: Intent) {
            Logger.warn("NetInfoService", "receive network state from broadcast android.net.conn.CONNECTIVITY_CHANGE isStartNetSubscribe ${netInfo.isStartNetSubscribe}")

            if (netInfo.isStartNetSubscribe) { // 其他的网络状态都需要等网络检测服务启动后才 receiver。
                // The check runs on the thread that delivers the broadcast, and its single result
                // updates both the stored type and availability.
                checkNetwork(context).subscribe { applyNetworkType(it) }
            }
        }
    }
}
