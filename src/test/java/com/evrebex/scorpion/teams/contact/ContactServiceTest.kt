/*
 * Checks that the contact service takes the server's base URL and access token from
 * ServerInitState and searches that server's address book. The local server holds one staff entry,
 * the search for "Zhang" is made with 10 as its second argument, and the test expects the result
 * to contain that staff member's userId.
 */
package com.evrebex.scorpion.teams.contact

import android.os.Looper
import com.evrebex.scorpion.teams.contact.service.ContactServiceFactory
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfoEvent
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.contact.ContactEngineImpl
import com.evrebex.scorpion.teams.libs.contact.network.AddressBooks
import com.google.gson.JsonObject
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The address book search reaches the server the init info names, with its token. */
@RunWith(RobolectricTestRunner::class)
class ContactServiceTest {
    private val server = MeetingApiServer("ac").start()
    private val executor = Executors.newSingleThreadScheduledExecutor()

    @After fun tearDown() {
        executor.shutdownNow()
        server.shutdown()
    }

    @Test fun startUsesTheServerInitInfoAndSearchesTheAddressBook() {
        server.staffs.add(JsonObject().apply {
            addProperty("staffId", "s1"); addProperty("userId", "u1"); addProperty("companyId", "c"); addProperty("displayName", "Zhang San")
        })
        // The init info points at the local server's base URL, and the token "ac" is the one the
        // server was started with.
        val serverInfo = ServerInitState().apply {
            serverInitInfoEvent = ServerInitInfoEvent(ServerInitInfo(server.baseUrl, "secret", "auth"))
            accessToken = "ac"
        }
        val service = ContactServiceFactory.newInstance(executor, executor, AppInfo(), ContactEngineImpl(), serverInfo)
        service.onStart()

        var books: AddressBooks? = null
        // The callback arrives later. The loop runs the main looper every 10 ms for up to 5 s, so
        // a result delivered on the main thread is seen; on timeout, books stays null and the test
        // fails at !!.
        service.getAddressBooks("Zhang", 10) { books = it }
        val end = System.currentTimeMillis() + 5000
        while (books == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("u1"), books!!.staffs!!.map { it.userId })
    }
}
