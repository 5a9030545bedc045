/*
 * Tests ImClient login, joining a room, exchanging text with a peer from ShadowRtmqIM, and
 * quitting, under Robolectric. setUp initialises the client and registers this test instance as
 * both login and room-message observer, so states and received collect what is reported. Reports
 * reach these lists only after idle runs the pending main-looper work, so each test calls idle
 * before it asserts. Sending goes through the suspending sendMessage, wrapped in runBlocking.
 */
package com.renvivex.imsdk

import android.os.Looper
import com.renvivex.imsdk.common.Callback2
import com.renvivex.imsdk.common.bean.LoginState
import com.renvivex.imsdk.common.bean.MuteStatus
import com.renvivex.rtmq.im.jni.IMMessage
import com.renvivex.rtmq.im.jni.TextContent
import com.renvivex.stubs.ShadowRtmqIM
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ImClientTest {
    private val states = mutableListOf<LoginState.State>()
    private val received = mutableListOf<IMMessage>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        ImClient.initialize(RuntimeEnvironment.getApplication(), mapOf("RENVIVEX_MC_APP_ID" to "app1"))
        ImClient.addLoginObserver(this, Callback2 { states += it.state })
        ImClient.roomMessageSender.addMessageObserver(this, Callback2 { received += it })
    }

    private fun loginAndJoin(roomId: Long) {
        // The JSON string is the login credential; the next test shows a login with null here
        // reports LOGIN_FAIL.
        ImClient.login("alice", "", """{"token":"t"}""")
        idle()
        // joinRoom returns a MuteStatus, and NOT_MUTE is expected for a member joining with the
        // matching password.
        assertEquals(MuteStatus.NOT_MUTE, ImClient.roomService.joinRoom(roomId, "pw", null))
    }

    /**
     * Failures surface as exceptions thrown from runBlocking, as the quit test relies on.
     */
    private fun send(roomId: Long, text: String) = runBlocking {
        ImClient.roomMessageSender.sendMessage(roomId, ImClient.roomMessageSender.createTextMessage(roomId, text, null))
    }

    @Test
    fun loginReportsLoginAndAFailedLoginReportsLoginFail() {
        ImClient.login("alice", "", """{"token":"t"}""")
        idle()
        ImClient.login("bob", "", null)
        idle()
        ImClient.logout()
        idle()
        // Exactly three states, in call order: successful login, failed login, logout.
        assertEquals(listOf(LoginState.State.LOGIN, LoginState.State.LOGIN_FAIL, LoginState.State.LOGOUT), states)
    }

    @Test
    fun twoClientsInARoomReceiveEachOthersText() {
        loginAndJoin(7)
        val bob = ShadowRtmqIM.peer("bob")
        bob.join(7, "pw")

        bob.sendText(7, "hi alice")
        idle()
        assertEquals("hi alice", (received.single().content as TextContent).text)
        assertEquals("bob", received.single().fromId)

        assertTrue(send(7, "hi bob").isSuccessful)
        assertEquals("hi bob", (bob.received.single().content as TextContent).text)
        // The peer receives the sent text with msgType 1.
        assertEquals(1, bob.received.single().msgType)
    }

    @Test
    fun afterQuittingNothingIsDeliveredAndSendingFails() {
        loginAndJoin(7)
        val bob = ShadowRtmqIM.peer("bob")
        bob.join(7, "pw")

        // After quitting, the peer's message is not delivered and sending to the room throws
        // IOException.
        runBlocking { ImClient.roomService.quitRoomAsync(7) }
        bob.sendText(7, "anyone?")
        idle()
        assertEquals(emptyList<IMMessage>(), received)
        assertTrue(runCatching { send(7, "late") }.exceptionOrNull() is IOException)
    }

    @Test(expected = IOException::class)
    fun joiningWithAWrongPasswordFails() {
        loginAndJoin(7)
        // The peer opens room 8 with its own password, so joining with a different one must throw
        // the IOException declared on the test.
        ShadowRtmqIM.peer("bob").join(8, "secret")
        ImClient.roomService.joinRoom(8, "guess", null)
    }
}
