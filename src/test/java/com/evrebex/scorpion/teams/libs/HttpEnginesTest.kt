/*
 * Runs each HTTP engine against a MeetingApiServer on a local port set up with access token "ac".
 * Each test checks both what the engine returns and what the server recorded. Engines are
 * initialised with the server's baseUrl, and most results are read as soon as the call returns,
 * through return values, blockingFirst or callbacks that have already run. The contact search is
 * the exception: its callback is awaited by idling the main looper in a loop. Each test instance
 * starts its own server, and tearDown shuts it down.
 */
package com.evrebex.scorpion.teams.libs

import android.os.Looper
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.libs.call.CallEngineImpl
import com.evrebex.scorpion.teams.libs.call.model.CallMemberInfo
import com.evrebex.scorpion.teams.libs.call.model.CallRequest
import com.evrebex.scorpion.teams.libs.call.model.CancelCallByIdsPayload
import com.evrebex.scorpion.teams.libs.contact.ContactEngineImpl
import com.evrebex.scorpion.teams.libs.contact.network.AddressBooks
import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.MeetingAggregateInfo
import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.MeetingAggregateInfoEngineImpl
import com.evrebex.scorpion.teams.libs.sign.SignData
import com.evrebex.scorpion.teams.libs.sign.SignEngineImpl
import com.evrebex.scorpion.teams.libs.vote.VoteEngineImpl
import com.evrebex.scorpion.teams.libs.vote.network.VotePayload
import com.evrebex.scorpion.teams.libs.waitroom.WaitingRoomEngineImpl
import com.evrebex.scorpion.teams.libs.web.WebEngineImpl
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The HTTP engines against the local meeting API stand-in; each reads its result right after subscribe.
 */
@RunWith(RobolectricTestRunner::class)
class HttpEnginesTest {
    /**
     * Started in the field initializer, so every test gets a fresh server and empty recorded
     * state. It is set up with "ac", the same token setUp stores and most engines are given.
     */
    private val server = MeetingApiServer("ac").start()
    private val url = server.baseUrl

    /** The token HeaderInterceptor sends where the engine sets none (as RN initNetEngine stores it). */
    private val serverStore get() = MeetingGraph.appComponent!!.networkStore

    /**
     * Restored before every test, because a 4011000 reply clears the stored token, as the
     * code4011000 test shows.
     */
    @Before fun setUp() { serverStore.accessToken = "ac" }
    @After fun tearDown() = server.shutdown()

    @Test fun callEngineInvitesCancelsReadsLimitAndMemberPages() {
        val engine = CallEngineImpl().apply { init(url, "ac", "") }
        // Meeting "123" maps to a pair whose second value, 10, is what getCallLimit reports as
        // limit.
        server.callLimits["123"] = 1 to 10
        // d3 gets a different last argument. The keyword "B" matches both Bob and Bea, yet the
        // page total is 1, so the query leaves d3 out.
        server.addSessionMember("s1", "d1", "Ann", 1)
        server.addSessionMember("s1", "d2", "Bob", 1)
        server.addSessionMember("s1", "d3", "Bea", 2)

        val invite = CallRequest("123", "call", "", "Me", "", arrayOf(CallMemberInfo("d1", "Ann")), 1)
        assertEquals(listOf("d1"), engine.callRequest(invite)!!.callResults.map { it.toId })
        // Inviting the same member again returns a single result flagged busy.
        assertTrue(engine.callRequest(invite)!!.callResults.single().isBusy)
        engine.cancelCallRequestByIds("self", CancelCallByIdsPayload(arrayOf("d1"), "s1"))
        // The server records the ids the cancel request named.
        assertEquals(listOf("d1"), server.cancelledIds)
        assertEquals(10, engine.getCallLimit("123")!!.limit)
        val page = engine.getUnJoinMembers("s1", "self", 1, 1, "B").blockingFirst()
        assertEquals(1, page.total)
        assertEquals("Bob", page.data.single().nickname)
    }

    @Test fun contactEngineSearchesTheAddressBook() {
        server.staffs.add(JsonObject().apply {
            addProperty("staffId", "s1"); addProperty("userId", "u1"); addProperty("companyId", "c"); addProperty("displayName", "Zhang San")
        })
        server.staffs.add(JsonObject().apply {
            addProperty("staffId", "s2"); addProperty("userId", "u2"); addProperty("companyId", "c"); addProperty("displayName", "Li Si")
        })
        var books: AddressBooks? = null
        // The callback is delivered by way of the main looper, so the loop below has to idle it.
        ContactEngineImpl().apply { initialize(url, "ac", "") }.getAddressBooks("Zhang", 10) { books = it }
        // Five-second deadline. If it passes without a callback, books stays null and books!!
        // fails the test.
        val end = System.currentTimeMillis() + 5000
        while (books == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Only the staff entry whose display name contains "Zhang" comes back.
        assertEquals(listOf("u1"), books!!.staffs!!.map { it.userId })
    }

    @Test fun signEngineReadsTheCurrentSignAndSignsOnce() {
        server.signs["m1"] = MeetingApiServer.Sign("sign1", "Morning")
        val engine = SignEngineImpl().apply { init(url, "ac", "") }
        var current: SignData? = null
        // current is read straight after the call, so the callback must have run before
        // getCurrentSign returned.
        engine.getCurrentSign("m1") { _, data -> current = data }
        assertEquals("sign1", current!!.runnableSign!!.id)

        val codes = mutableListOf<Int>()
        engine.sign("self", "m1", "sign1") { codes += it.code }
        engine.sign("self", "m1", "sign1") { codes += it.code }
        // The first sign returns 0. The identical second sign returns the server's error code
        // instead.
        assertEquals(listOf(0, 403104102), codes)
    }

    @Test fun voteAndWebEnginesGetTheVoteLink() {
        val vote = VoteEngineImpl().apply { init(url, "") }
        assertTrue(vote.getVoteUrl("ac", "m1")!!.url.contains("meetingId=m1"))
        val web = WebEngineImpl().apply { init(url, "") }
        assertTrue(web.getVoteUrl("ac", VotePayload("m1", "v7"))!!.url.endsWith("meetingId=m1&voteId=v7"))
        // takeRequest hands back the first recorded request. The escaped quotes around ts show
        // that its body carries JSON encoded inside a string.
        val body = server.takeRequest().body.readUtf8()
        assertTrue(body.contains("\\\"ts\\\":"))
    }

    @Test fun aggregateEngineReadsTheWaitingTotal() {
        server.addWaitingMember("s1", "w1", "Ann", 1)
        var info: MeetingAggregateInfo? = null
        MeetingAggregateInfoEngineImpl().apply { initialize(url, "ac", "") }.queryMeetingAggregateInfo("s1") { info = it }
        // One waiting member gives a waiting-room total of 1.
        assertEquals(1, info!!.onlineMeetingInfo!!.waitingRoom.total)
    }

    @Test fun waitingRoomEngineRunsTheHostActions() {
        val engine = WaitingRoomEngineImpl().apply { init(url, "") }
        server.addWaitingMember("s1", "w1", "Ann", 1)
        server.addWaitingMember("s1", "w2", "Bob", 2)
        server.addWaitingMember("s1", "w3", "Cid", 3)
        server.addWaitingMember("s1", "w4", "Dan", 4)

        // Members joined at times 1 to 4. A page of size 2 from offset 0 holds w1 and w2, hasMore
        // is true, and the next page starts at w3's join time, 3.
        val page = engine.requestWaitingRoomMembers("host", "s1", 0, 2).blockingFirst()
        assertEquals(listOf("w1", "w2"), page.waitingMembers!!.map { it.id })
        assertTrue(page.hasMore)
        assertEquals(3L, page.nextPageFirstJoinTime)

        // Each host action returns 0 when the server accepts it.
        assertEquals(0, engine.permitWaitingRoomMember("host", "s1", "w1"))
        assertEquals(0, engine.removeWaitingRoomMember("host", "s1", "w2", true))
        assertEquals(0, engine.setWaitingRoomEnable("host", "s1", true))
        assertTrue(server.session("s1").waitingEnabled)
        assertEquals(0, engine.permitAllMember("host", "s1"))
        // w1 was admitted and w2 removed, then permitAllMember admitted w3 and w4, so the
        // session's members are w1, w3 and w4 in that order.
        assertEquals(listOf("w1", "w3", "w4"), server.session("s1").members.map { it["id"].asString })
        // An id that is not waiting gets the server's error code back instead of 0.
        assertEquals(404111007, engine.permitWaitingRoomMember("host", "s1", "w9"))

        server.addWaitingMember("s1", "w5", "Eve", 5)
        // removeAllMember also clears w5, which was added after the earlier actions.
        assertEquals(0, engine.removeAllMember("host", "s1", false))
        assertTrue(server.session("s1").waiting.isEmpty())
    }

    @Test fun admitAndMoveGoToTheirOwnEndpoints() {
        val engine = WaitingRoomEngineImpl().apply { init(url, "") }
        server.addWaitingMember("s1", "w1", "Ann", 1)
        server.addSessionMember("s1", "d9", "Zed", 1)

        engine.permitWaitingRoomMember("host", "s1", "w1")
        engine.moveToWaitingRoom("host", "s1", "d9")

        // Requests are taken in the order they were sent: the admit first, then the move.
        val admit = server.takeRequest()
        assertEquals("/rsc/api/v1/user/sessions/s1/actions/move-into-session-from-waiting-room", admit.path)
        // The body names only the waiting member; the acting host's id goes in the x-endpoint-id
        // header.
        assertEquals("{\"waitingRoomMemberId\":\"w1\"}", admit.body.readUtf8())
        assertEquals("host", admit.getHeader("x-endpoint-id"))
        val move = server.takeRequest()
        assertEquals("/rsc/api/v1/user/sessions/s1/actions/move-to-waiting-room", move.path)
        // The move adds d9 to the session's waiting map.
        assertTrue(server.session("s1").waiting.containsKey("d9"))
    }

    @Test fun selfLeavesTheWaitingRoomWithTheStoredToken() {
        server.addWaitingMember("s1", "w1", "Ann", 1)
        val engine = WaitingRoomEngineImpl().apply { init(url, "") }
        // init gets no token, so the Authorization header carries the "ac" stored in networkStore.
        assertTrue(engine.leaveWaitingRoom("s1", "w1", "self"))
        val request = server.takeRequest()
        assertEquals("Bearer ac", request.getHeader("Authorization"))
        assertEquals("11942", request.getHeader("x-client-version-code"))
        assertEquals("android", request.getHeader("x-os-type"))
        // The trace id and the nonce header carry the same value.
        assertEquals(request.getHeader("x-apm-traceid"), request.getHeader("x-nonce"))
        // A second leave returns false because w1 is no longer waiting.
        assertFalse(engine.leaveWaitingRoom("s1", "w1", "self"))
    }

    @Test fun code4011000ClearsTheTokenBeforeTheHandlersRun() {
        val engine = CallEngineImpl().apply { init(url, "expired", "") }
        val seen = mutableListOf<Pair<Int, String>>()
        // The handler reads the stored token at the moment it runs, so the pair records the token
        // as it was when the handlers fired.
        engine.setErrorHandler { code, _ -> seen += code to serverStore.accessToken }
        assertEquals(null, engine.getCallLimit("123"))
        // Exactly one handler call was made, and by then the stored token was already empty; the
        // engine itself returned null.
        assertEquals(listOf(4011000 to ""), seen)
    }

    @Test fun httpDnsSendsTheApiHostToTheGivenIp() {
        // The host name is not resolved. The second init argument is the IP the engine connects
        // to, and the Host header still carries the name and port.
        val engine = VoteEngineImpl().apply { init("http://apis.meetings.example:${server.port}/", "127.0.0.1") }
        assertNotNull(engine.getVoteUrl("ac", "m1"))
        assertEquals("apis.meetings.example:${server.port}", server.takeRequest().getHeader("Host"))
    }
}
