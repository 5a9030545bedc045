/*
 * Checks that NetInfoModule, built on a NetworkState, forwards network changes to JS as
 * netInfo.networkStatusDidChange, with the type and isConnected as payload. Nothing is forwarded
 * until isStartNetSubscribe is set.
 */
package com.evrebex.scorpion.teams.module.netinfo

import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.util.StoragePaths
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import com.synevel.logger.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NetInfoModuleTest {
    @Test
    fun networkStateReachesJsOnlyAfterTheProtocolIsRead() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        Logger.plant(StoragePaths.getClientDir(context)) // as MainApplication does at start
        val js = RecordingJsHost.attach(context)
        val netInfo = NetworkState()
        NetInfoModule(context, netInfo)

        netInfo.setNetworkType(NetworkState.NetAccessType.WIFI)
        // The subscription flag is not yet set, so this wifi change must send nothing.
        assertEquals(0, js.calls.size)

        // Setting the flag is expected to send the current type at once, wifi and still connected.
        // The change to none after isNetworkAvailable turns false follows as a second call.
        netInfo.isStartNetSubscribe = true
        netInfo.isNetworkAvailable = false
        netInfo.setNetworkType(NetworkState.NetAccessType.NONE)

        val sent = js.calls.map { (it[3] as JavaOnlyMap).let { m -> m.getString("type") to m.getBoolean("isConnected") } }
        assertEquals(listOf("wifi" to true, "none" to false), sent)
        assertEquals("netInfo.networkStatusDidChange", js.calls[0][2])
    }
}
