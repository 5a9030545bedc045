/*
 * Tracks network type, availability and a start-subscribe flag in BehaviorSubjects, each exposed
 * as a stream that replays the latest value to new subscribers and drops consecutive duplicates.
 * Writers use the setters; readers read the current value or subscribe.
 */
package com.evrebex.scorpion.teams.dagger.app.data

import com.synevel.logger.Logger
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class NetworkState {

    /**
     * Starts as NONE, so subscribers see NONE until setNetworkType is first called.
     */
    private val networkTypeSubject = BehaviorSubject.createDefault(NetAccessType.NONE)

    val networkTypeStream: Observable<NetAccessType> = networkTypeSubject.distinctUntilChanged()

    /**
     * Defaults to true, so the network counts as available until false is set.
     */
    private val networkAvailableSubject = BehaviorSubject.createDefault(true)

    val networkAvailableStream: Observable<Boolean> = networkAvailableSubject.distinctUntilChanged()

    var isNetworkAvailable: Boolean
        get() = networkAvailableSubject.value!!
        set(value) {
            // This logs the old value, because the getter still reads the subject before onNext
            // runs; the same holds for isStartNetSubscribe.
            Logger.debug("isNetworkAvailable: $isNetworkAvailable")
            networkAvailableSubject.onNext(value)
        }

    private val isStartNetSubscribeSubject = BehaviorSubject.createDefault(false)
    val startNetSubscribeStream: Observable<Boolean> = isStartNetSubscribeSubject.distinctUntilChanged()
    var isStartNetSubscribe: Boolean
        get() = isStartNetSubscribeSubject.value!!
        set(value) {
            Logger.debug("isStartNetSubscribe: $isStartNetSubscribe")
            isStartNetSubscribeSubject.onNext(value)
        }

    /**
     * Every call logs, but the stream emits only when the type differs from the last one, so WIFI
     * followed by WIFI emits once.
     */
    fun setNetworkType(type: NetAccessType) {
        Logger.debug("network type change to ${type.name}")
        networkTypeSubject.onNext(type)
    }

    fun self(): NetworkState = this

    enum class NetAccessType {
        NONE, WIFI, WIRED, MOBILE
    }
}
