/*
 * Pushes network changes to JS. Two NetworkState streams are subscribed at construction, and both
 * lead into sendIfProtocolRead. That method builds the {type, isConnected} map only once the
 * network subscription has started. The type stream also stores the latest access type in a field,
 * so a start event reuses the last type seen.
 */
package com.evrebex.scorpion.teams.module.netinfo

import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.util.RnEventSender
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableMap
import io.reactivex.disposables.CompositeDisposable

/**
 * Sends the network state that NetInfoService keeps in NetworkState to JS as
 * netInfo.networkStatusDidChange {type, isConnected} (the event of @react-native-community/netinfo),
 * on each change, once the user has read the protocol (Report.initAfterProtocolRead starts the
 * network subscription).
 */
class NetInfoModule(reactContext: ReactApplicationContext, private val netInfo: NetworkState) :
    ReactContextBaseJavaModule(reactContext), NetInfoEventSink {

    private val disposables = CompositeDisposable()
    /**
     * Starts as NONE, so a start event that arrives before any type event reports "none".
     */
    private var type = NetworkState.NetAccessType.NONE

    init {
        disposables.add(netInfo.networkTypeStream.subscribe {
            type = it
            sendIfProtocolRead()
        })
        disposables.add(netInfo.startNetSubscribeStream.subscribe { sendIfProtocolRead() })
    }

    override fun getName(): String = "RNCNetInfo"

    private fun sendIfProtocolRead() {
        if (hasReadProtocol()) {
            val state = Arguments.createMap()
            // Maps the app's access types to the netinfo library's names; for example, WIRED
            // becomes "ethernet" and MOBILE becomes "cellular".
            state.putString("type", when (type) {
                NetworkState.NetAccessType.WIFI -> "wifi"
                NetworkState.NetAccessType.WIRED -> "ethernet"
                NetworkState.NetAccessType.MOBILE -> "cellular"
                NetworkState.NetAccessType.NONE -> "none"
            })
            // isConnected is read from NetworkState at send time rather than carried by either
            // stream.
            state.putBoolean("isConnected", netInfo.isNetworkAvailable)
            sendEvent(state)
        }
    }

    override fun sendEvent(event: WritableMap) {
        RnEventSender.sendMap(reactApplicationContext, "netInfo.networkStatusDidChange", event)
    }

    override fun hasReadProtocol(): Boolean = netInfo.isStartNetSubscribe

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        // Disposing ends both subscriptions, so no more events go to a destroyed React instance.
        disposables.dispose()
    }
}
