/*
 * Runs the chat panel end to end on Robolectric. Alice logs in to ImClient, a second IM client
 * named bob joins room 7, and MeetingChatServiceImpl starts and is handed that room. A
 * ChatViewFragment wired to a ChatViewPresenter is then added to Host. Text from the edit box
 * travels through presenter and service to bob, and the store's message status drives each row's
 * fail and loading views. settle() lets the service thread and the main looper both finish before
 * assertions run.
 */
package com.evrebex.scorpion.teams.ui.chat

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomInfoEvent
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.service.user.chat.MeetingChatServiceImpl
import com.renvivex.imsdk.ImClient
import com.renvivex.rtmq.im.jni.TextContent
import com.renvivex.stubs.ShadowRtmqIM
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The chat panel over the meeting chat service and the IM stand-in (bob is the other client).
 */
@RunWith(RobolectricTestRunner::class)
class ChatPanelTest {
    /**
     * The container gets the meetingFragmentContainer id so setUp can add the fragment into it;
     * the theme is set before super.onCreate.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.meetingFragmentContainer })
        }
    }

    /**
     * One thread serves as both executors of the service, so a single empty task lets settle()
     * wait for all queued service work.
     */
    private val serviceThread = Executors.newSingleThreadScheduledExecutor()
    private val chat = ChatRoomStore()
    private val viewState = MeetingViewState()
    private val service = MeetingChatServiceImpl(serviceThread, serviceThread, chat, UserState().apply {
        setUser("alice", "Alice", "", "Alice", "t"); setConnected(true)
    }, AppInfo())
    private val bob = ShadowRtmqIM.peer("bob")
    private lateinit var fragment: ChatViewFragment

    /**
     * Each round waits until the service thread has run everything queued ahead of an empty task,
     * drains the main looper and sleeps 10 ms. It stops once until() holds or after about 5
     * seconds, and a timeout here fails nothing; the assertions do.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        do {
            serviceThread.submit {}.get(5, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < end)
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and layout gives a 1080 by 1920 frame so view
     * holders exist; the !! fails if the row at index was not laid out.
     */
    private fun item(index: Int): View {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.chatRecyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun send(text: String) {
        fragment.requireView().findViewById<EditText>(R.id.chatMessageEditText).setText(text)
        fragment.requireView().findViewById<View>(R.id.chatSendButton).performClick()
    }

    /**
     * Order: login, bob joins, the service starts, then room info arrives and settle waits for
     * chat.joined before the fragment exists. The unread count of 3 is set last so the second test
     * can see onPause reset it.
     */
    @Before fun setUp() {
        ImClient.initialize(RuntimeEnvironment.getApplication(), mapOf("RENVIVEX_MC_APP_ID" to "app1"))
        ImClient.login("alice", "", """{"token":"t"}""")
        shadowOf(Looper.getMainLooper()).idle()
        bob.join(7, "pw")
        service.onStart()
        chat.chatRoomInfo = ChatRoomInfoEvent(ChatRoomInfo(7, "pw"))
        settle { chat.joined }
        val presenter = ChatViewPresenter(viewState, service, chat, NetworkState())
        fragment = ChatViewFragment().apply { mInternal = dagger.Lazy { presenter } }
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(R.id.meetingFragmentContainer, fragment).commitNow()
        chat.setUnreadCount(3)
    }

    @After fun tearDown() = service.stop(0)

    @Test fun aSentTextShowsAsSentAndReachesTheOtherClient() {
        // Surrounding spaces are trimmed, so bob and the row both get "hi bob".
        send("  hi bob ")
        settle { chat.currentMessages.firstOrNull()?.status == SendStatus.SUCCESS }

        assertEquals("hi bob", (bob.received.single().content as TextContent).text)
        val row = item(0)
        assertEquals("hi bob", row.findViewById<TextView>(R.id.chatContentText).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.chatSendFailImageView).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.chatSendLoadingView).visibility)
        assertEquals("", fragment.requireView().findViewById<EditText>(R.id.chatMessageEditText).text.toString())
    }

    @Test fun aFailedSendOffersResendAndLeavingResetsTheUnreadCount() {
        // Logging out before sending makes the send end in SendStatus.FAIL.
        ImClient.logout()
        shadowOf(Looper.getMainLooper()).idle()
        send("anyone?")
        settle { chat.currentMessages.firstOrNull()?.status == SendStatus.FAIL }

        val row = item(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.chatSendFailImageView).visibility)
        row.findViewById<View>(R.id.chatMsgContentLayout).performLongClick()
        // The long-press menu is reached through the private popupWindow field.
        val menu = ChatViewFragment::class.java.getDeclaredField("popupWindow").apply { isAccessible = true }
            .get(fragment) as PopupWindow
        // Each step takes the children of the previous step's ViewGroups, stopping when a step has
        // none; flattening keeps this breadth-first order, so labels compare as Resend then Copy.
        val labels = generateSequence(listOf(menu.contentView)) { views ->
            views.filterIsInstance<android.view.ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null }
        }.flatten().filterIsInstance<TextView>().map { it.text.toString() }.toList()
        assertEquals(listOf("Resend", "Copy"), labels)

        fragment.requireView().findViewById<View>(R.id.chatViewBack).performClick()
        assertTrue(!viewState.isShowChatView)
        // Called directly; it takes the unread count from 3 to 0.
        fragment.onPause()
        assertEquals(0, chat.currentUnreadCount)
    }
}
