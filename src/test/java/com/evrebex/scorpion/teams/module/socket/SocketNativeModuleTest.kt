/*
 * Tests SocketNativeModule against a local SocketIoServer. Topic messages must reach JS with their
 * namespace and their acks must be answered. A dropped connection must be reported before the
 * reconnect, and disconnects that JS asked for must not be reported back. Network work runs on
 * other threads, so waitFor polls for up to 30 seconds, and the negative checks sleep 500 ms
 * before asserting that nothing arrived. tearDown destroys the module and closes the server.
 */
package com.evrebex.scorpion.teams.module.socket

import com.evrebex.scorpion.teams.stubs.SocketIoServer
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SocketNativeModuleTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val host = RecordingJsHost.attach(context)
    private val module = SocketNativeModule(context)
    private val server = SocketIoServer()

    @After
    fun tearDown() {
        module.onCatalystInstanceDestroy()
        server.close()
    }

    /**
     * Payload maps of every recorded JS call with the given event name, in order.
     */
    private fun events(name: String) = host.calls.filter { it[2] == name }.map { it[3] as JavaOnlyMap }

    /**
     * Checks what every 20 ms and fails with "timed out" after 30 seconds.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    private fun connect() {
        module.connectSocket("meeting", server.url(), JavaOnlyArray.of("meeting.teams.vote.start"))
        // connectSocket returns before the socket is open, so this waits until the server has seen
        // exactly one session.
        waitFor { server.sessionsOpened() == 1 }
    }

    @Test
    fun aTopicMessageReachesJsAndItsAckIsAnswered() {
        connect()
        // The server emits on its root namespace with an ack requested and returns the ack id. JS
        // still receives the message under the namespace label meeting.
        val ackId = server.emit("/", "meeting.teams.vote.start", "{\"id\":\"v1\"}", true)

        waitFor { events("EVENT_SOCKET_MESSAGE").isNotEmpty() && server.acks.isNotEmpty() }
        val message = events("EVENT_SOCKET_MESSAGE").single()
        assertEquals("meeting.teams.vote.start", message.getString("socketEvent"))
        assertEquals("{\"id\":\"v1\"}", message.getString("socketData"))
        assertEquals("meeting", message.getString("namespace"))
        // The module answers the ack with [0] under the id the server used.
        assertEquals(listOf("$ackId:[0]"), server.acks)
    }

    @Test
    fun aLostConnectionIsReportedThenTheReconnect() {
        connect()
        // Closing every server connection makes the client report the loss and then reconnect on
        // its own.
        server.dropConnections()

        waitFor { events("EVENT_SOCKET_RECONNECTED").isNotEmpty() }
        assertEquals("meeting", events("EVENT_SOCKET_DISCONNECTED").single().getString("namespace"))
        assertEquals("meeting", events("EVENT_SOCKET_RECONNECTED").single().getString("namespace"))
    }

    @Test
    fun aDisconnectAskedByJsIsNotReportedBack() {
        connect()
        // After a disconnect that JS asked for, even a message emitted later must send nothing to
        // JS.
        module.disconnectSocket("meeting")
        server.emit("/", "meeting.teams.vote.start", "late", false)

        // Nothing can be awaited here, so a fixed pause gives any late event time to arrive before
        // the list is checked.
        Thread.sleep(500)
        assertTrue(host.calls.isEmpty())
    }

    @Test
    fun connectingANamespaceAgainReportsNoDisconnect() {
        connect()
        server.emit("/", "meeting.teams.vote.start", "{}", false)
        waitFor { events("EVENT_SOCKET_MESSAGE").isNotEmpty() }
        // Connecting the same namespace again opens a second session. No disconnect event may be
        // sent for the socket it replaces.
        module.connectSocket("meeting", server.url(), JavaOnlyArray.of("meeting.teams.vote.start"))
        waitFor { server.sessionsOpened() == 2 }

        Thread.sleep(500)
        assertTrue(events("EVENT_SOCKET_DISCONNECTED").isEmpty())
    }
}
