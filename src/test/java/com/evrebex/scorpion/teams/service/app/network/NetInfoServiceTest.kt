/*
 * Tests how `NetInfoService` keeps `NetworkState` current. One single-thread executor serves as
 * both of its executors, with a trampoline scheduler as the third. `onStart` starts the first
 * check and listens for connectivity broadcasts and foreground changes from `ActivityTracker`.
 * Results appear after the main looper is idled. The tests expect them to be applied only once
 * `isStartNetSubscribe` is true; until then `NetworkState` keeps its defaults, available and of
 * type NONE.
 */
package com.evrebex.scorpion.teams.service.app.network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowNetworkInfo

/** Network status: checked when the subscription starts, then followed through connectivity broadcasts. */
@RunWith(RobolectricTestRunner::class)
class NetInfoServiceTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    private val thread = Executors.newSingleThreadScheduledExecutor()
    private val net = NetworkState()
    private val tracker = ActivityTracker(app)
    private val service = NetInfoService(thread, thread, Schedulers.trampoline(), app, net, tracker)

    /**
     * Stops the service after each test so its receivers and subscriptions do not carry over.
     */
    @After fun tearDown() = service.stop(0)

    /** An available, connected network of a type, named as the platform names it ("WIFI"). */
    private fun network(type: Int, name: String): NetworkInfo = ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED).also {
        // The type name is set through reflection on a private field, since the factory takes only
        // a type number. WIFI networks then report "WIFI".
        ReflectionHelpers.setField(it, "mTypeName", name)
    }

    @Test fun theFirstCheckAndLaterBroadcastsUpdateTheNetworkState() {
        connectivity.setActiveNetworkInfo(null)
        service.onStart()
        // Set after `onStart` but before the looper idles, so the first check is applied.
        net.isStartNetSubscribe = true
        shadowOf(Looper.getMainLooper()).idle()
        // With no active network, the first check is expected to mark the network unavailable.
        assertFalse(net.isNetworkAvailable)

        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(net.isNetworkAvailable)
        // The type stream is expected to emit WIFI for a WIFI network.
        assertEquals(NetworkState.NetAccessType.WIFI, net.networkTypeStream.blockingFirst())
    }

    @Test fun broadcastsBeforeTheSubscriptionStartsAreIgnored() {
        connectivity.setActiveNetworkInfo(null)
        service.onStart()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The first check and the broadcast both run here, while `isStartNetSubscribe` is still
        // false.
        shadowOf(Looper.getMainLooper()).idle()
        // The state keeps its defaults: available is still true and the type NONE, though no
        // network is active.
        assertTrue(net.isNetworkAvailable)
        assertEquals(NetworkState.NetAccessType.NONE, net.networkTypeStream.blockingFirst())
    }

    @Test fun returningToTheForegroundChecksTheNetworkAgain() {
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"))
        service.onStart()
        net.isStartNetSubscribe = true
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(net.isNetworkAvailable)

        connectivity.setActiveNetworkInfo(null)
        // Going to the background and back is what triggers the recheck; the network was removed
        // while the service still saw it as up.
        tracker.publishForeground(false)
        tracker.publishForeground(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(net.isNetworkAvailable)
    }
}
