/*
 * Runs MeetingChatServiceImpl with the IM SDK logged in as alice and a ShadowRtmqIM peer named bob
 * in room 7. setUp logs in, marks the user connected, lets bob join the room, starts the service
 * and only then publishes the room info, waiting until the store reports joined. Messages flow
 * through ChatRoomStore: bob's sends appear in currentMessages with the sender name read from the
 * extras, and alice's sends go out through the SDK and receive a send status. settle runs both the
 * service thread and the main looper on each round, so work posted to either one moves forward.
 */
package com.evrebex.scorpion.teams.service.user.chat

import android.os.Looper
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomInfoEvent
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.module.chat.model.MessageBody
import com.evrebex.scorpion.teams.module.chat.model.MsgExtra
import com.evrebex.scorpion.teams.module.chat.model.MsgFromUser
import com.evrebex.scorpion.teams.ui.chat.SendStatus
import com.google.gson.Gson
import com.renvivex.imsdk.ImClient
import com.renvivex.rtmq.im.jni.IMMessage
import com.renvivex.rtmq.im.jni.TextContent
import com.renvivex.stubs.ShadowRtmqIM
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Meeting chat over the IM SDK and its in-memory IM server: the service joins the meeting's room. */
@RunWith(RobolectricTestRunner::class)
class MeetingChatServiceTest {
    private val serviceThread = Executors.newSingleThreadScheduledExecutor()
    private val chat = ChatRoomStore()
    private val user = UserState()
    /**
     * Both executor roles share one thread, so the single empty task in settle waits for all
     * queued service work.
     */
    private val service = MeetingChatServiceImpl(serviceThread, serviceThread, chat, user, AppInfo())
    private val bob = ShadowRtmqIM.peer("bob")

    /**
     * Each round flushes the service thread, runs the due main-looper tasks and sleeps 10 ms; it
     * stops when until holds or after 5 s and never fails by itself, so the callers' assertions
     * report a timeout.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        do {
            serviceThread.submit {}.get(5, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < end)
    }

    /** A text as the app builds it: the sender's name travels in the extras. */
    private fun text(roomId: Long, text: String, from: String) = IMMessage().apply {
        msgType = 1
        this.roomId = roomId
        content = TextContent(text).apply {
            // The extras are JSON of MsgExtra whose first field is itself a JSON string of
            // MsgFromUser, so the sender's name is encoded twice.
            extras = Gson().toJson(MsgExtra(Gson().toJson(MsgFromUser(from, "")), MessageBody(text)))
        }
    }

    @Before fun setUp() {
        ImClient.initialize(RuntimeEnvironment.getApplication(), mapOf("RENVIVEX_MC_APP_ID" to "app1"))
        ImClient.login("alice", "", """{"token":"t"}""")
        shadowOf(Looper.getMainLooper()).idle()
        user.setUser("alice", "Alice", "", "Alice", "t")
        user.setConnected(true)
        // Bob joins room 7 with the same password that the room info carries, so both sides are in
        // one room.
        bob.join(7, "pw")
        service.onStart()
        // The room info is set after onStart, and the wait on chat.joined shows that the service
        // acted on it.
        chat.chatRoomInfo = ChatRoomInfoEvent(ChatRoomInfo(7, "pw"))
        settle { chat.joined }
    }

    @After fun tearDown() = service.stop(0)

    @Test fun twoClientsExchangeAText() {
        bob.send(text(7, "hi alice", "Bob"))
        settle { chat.currentMessages.isNotEmpty() }
        val received = chat.currentMessages.single()
        // fromId is bob's SDK id, userName comes from the extras, and isSender is false for a
        // message bob sent.
        assertEquals(listOf("bob", "Bob", "hi alice", false), listOf(received.fromId, received.userName, received.content, received.isSender))

        service.sendMessage("hi bob")
        // Waits until the second message exists and reads SUCCESS, since either condition alone
        // may hold first.
        settle { chat.currentMessages.size == 2 && chat.currentMessages[1].status == SendStatus.SUCCESS }
        assertEquals("hi bob", (bob.received.single().content as TextContent).text)
        assertEquals(SendStatus.SUCCESS, chat.currentMessages[1].status)
    }

    @Test fun aTextThatCannotBeSentIsMarkedFailed() {
        // After logout the send cannot go through; the test expects the message the service added
        // to end marked FAIL.
        ImClient.logout()
        shadowOf(Looper.getMainLooper()).idle()
        service.sendMessage("anyone?")
        settle { chat.currentMessages.firstOrNull()?.status == SendStatus.FAIL }
        assertEquals(SendStatus.FAIL, chat.currentMessages.single().status)
    }
}
