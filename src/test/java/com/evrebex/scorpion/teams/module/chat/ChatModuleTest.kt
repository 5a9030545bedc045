/*
 * Logs a user into ImClient through ChatModule.initKarenInfo and out through logoutKaren. It
 * checks the login states ImClient reports and the connect status on the user component that
 * MeetingGraph keeps. The user session is started before initialize. Observers registered with
 * this instance as key are removed in tearDown.
 */
package com.evrebex.scorpion.teams.module.chat

import android.os.Looper
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.facebook.react.bridge.ReactApplicationContext
import com.renvivex.imsdk.ImClient
import com.renvivex.imsdk.common.Callback2
import com.renvivex.imsdk.common.bean.LoginState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatModuleTest {
    private val module = ChatModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))

    /** ImClient is a singleton: its observers must not answer the logins of later tests. */
    @After fun tearDown() {
        module.onCatalystInstanceDestroy()
        ImClient.removeLoginObserver(this)
    }

    @Test
    fun loginWithTheUsersTokensConnectsTheUserAndLogoutDisconnects() {
        MeetingGraph.startUserSession("me")
        module.initialize()
        val states = mutableListOf<LoginState.State>()
        // Keyed on this, so tearDown can remove the same observer.
        ImClient.addLoginObserver(this, Callback2 { states += it.state })

        module.initKarenInfo("127.0.0.1", "app1", 1, "alice", "access", "client")
        // Idling the main looper lets queued callbacks run before the states are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(LoginState.State.LOGIN), states)
        assertTrue(MeetingGraph.userComponent!!.getUserState().connectStatus.blockingFirst())

        module.logoutKaren()
        shadowOf(Looper.getMainLooper()).idle()
        // After logout only the count is checked: exactly one more state arrived.
        assertEquals(2, states.size)
        assertFalse(MeetingGraph.userComponent!!.getUserState().connectStatus.blockingFirst())
    }
}
