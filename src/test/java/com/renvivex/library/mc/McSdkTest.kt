/*
 * Tests McSdk's connection lifecycle and the JSON auth payload that getConnectData builds. The
 * connection test watches both a ResultCallback listener and the CONNECTION_CHANGED broadcast, and
 * expects each to report true on connect and then false on destroy. isConnected stays false right
 * after initWithConfig until the main looper is idled. The payload tests check where each config
 * key lands in the JSON and that FORCE_DATA replaces the whole payload.
 */
package com.renvivex.library.mc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Looper
import com.renvivex.library.mc.callback.ResultCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class McSdkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun connectReportsConnectedAsynchronouslyThenDisconnects() {
        McSdk.destroy()   // a connection made by an earlier test is closed first
        // Idling here delivers the earlier disconnect before the listener and receiver start
        // recording.
        shadowOf(Looper.getMainLooper()).idle()
        val results = mutableListOf<Boolean>()
        val listener = ResultCallback { success, _ -> results += success }
        val broadcasts = mutableListOf<Boolean>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts += intent.getBooleanExtra("extra_is_connected", false)
            }
        }, IntentFilter("com.renvivex.library.mc.intent.CONNECTION_CHANGED"), Context.RECEIVER_NOT_EXPORTED)
        McSdk.addListener(listener)

        // initWithConfig returns before the connection is up; it becomes visible only after the
        // looper runs.
        McSdk.initWithConfig(app, mapOf("RENVIVEX_MC_APP_ID" to "app1"))
        assertFalse(McSdk.isConnected())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(McSdk.isConnected())

        McSdk.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // The listener is removed only after idling, so it still records the false from destroy.
        McSdk.removeListener(listener)
        assertFalse(McSdk.isConnected())
        assertEquals(listOf(true, false), results)
        assertEquals(listOf(true, false), broadcasts)
    }

    @Test
    fun authPayloadJoinsRawDataDeviceAndExtras() {
        // Fields of RAW_DATA become top-level keys, EXTRAS is nested under "extras", and device
        // details go under "device".
        val json = JSONObject(McSdk.getConnectData(app, mapOf(
            "RENVIVEX_MC_APP_ID" to "app1",
            "RENVIVEX_MC_RAW_DATA" to """{"room":"r1"}""",
            "RENVIVEX_MC_EXTRAS" to """{"n":1}""")))
        assertEquals("r1", json.getString("room"))
        assertEquals(1, json.getJSONObject("extras").getInt("n"))
        val device = json.getJSONObject("device")
        assertEquals(Build.MODEL, device.getString("device_model"))
        // the device id is made once and kept
        assertEquals(device.getString("device_id"),
            JSONObject(McSdk.getConnectData(app, mapOf("RENVIVEX_MC_APP_ID" to "app1"))).getJSONObject("device").getString("device_id"))
    }

    @Test
    fun guestReplacesDeviceAndForceDataWins() {
        // A guest id adds user.guest and leaves the device object out entirely.
        val guest = JSONObject(McSdk.getConnectData(app, mapOf("RENVIVEX_MC_APP_ID" to "app1", "INIT_GUEST_ID" to "g7")))
        assertEquals("g7", guest.getJSONObject("user").getString("guest"))
        assertFalse(guest.has("device"))
        // FORCE_DATA comes back verbatim; "forced" is not JSON, so it is returned without being
        // parsed or merged.
        assertEquals("forced", McSdk.getConnectData(app, mapOf("RENVIVEX_MC_APP_ID" to "app1", "RENVIVEX_MC_FORCE_DATA" to "forced")))
    }
}
