/*
 * Runs the call service against a local MeetingApiServer started with the token "ac". The service
 * fetches the call limit for "123" into CallLimitStore, and then either posts an invite or shows
 * the limit tip in a toast, depending on how many contacts are added. One single-thread executor
 * fills both executor arguments, and settle() waits for the work queued there before running the
 * main looper, where the toast appears.
 */
package com.evrebex.scorpion.teams.call

import android.os.Looper
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.call.model.CallLimitStore
import com.evrebex.scorpion.teams.call.service.CallServiceFactory
import com.evrebex.scorpion.teams.dagger.user.UserState
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.call.CallEngineImpl
import com.evrebex.scorpion.teams.libs.call.model.CallLimitResult
import com.evrebex.scorpion.teams.libs.call.model.CallMemberInfo
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Calls go to the local meeting API within the limit it answers; more contacts get the limit tip. */
@RunWith(RobolectricTestRunner::class)
class CallServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MeetingApiServer("ac").start()
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val limits = CallLimitStore()
    private val service = CallServiceFactory.newInstance(
        app, executor, executor, CallEngineImpl().apply { init(server.baseUrl, "ac", "") }, limits,
        UserState().apply { setNickname("Me") }
    )

    private fun settle() {
        executor.submit {}.get(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After fun tearDown() {
        executor.shutdownNow()
        server.shutdown()
    }

    @Test fun callsWithinTheLimitAreSentAndMoreGetThePaidTip() {
        // The server answers "123" with the pair (2, 1), which the store gives back as
        // CallLimitResult(2, 1).
        server.callLimits["123"] = 2 to 1
        service.onStart()
        service.getCallLimit("123")
        settle()
        assertEquals(CallLimitResult(2, 1), limits.getLimit())

        // Adding two contacts under this limit posts no invite, and the toast shows the tip string
        // formatted with 1.
        service.addCalls(listOf(CallMemberInfo("d1", "Ann"), CallMemberInfo("d2", "Bob")), "123")
        settle()
        val tip = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text
        assertEquals(app.getString(R.string.pay_call_contact_limit_tip).format(1), tip)
        assertTrue(server.invites.isEmpty())

        // Adding one contact is within the limit: exactly one invite is posted, from the nickname
        // set on UserState and to toId d1.
        service.addCalls(listOf(CallMemberInfo("d1", "Ann")), "123")
        settle()
        val invite = server.invites.single()
        assertEquals("Me", invite["fromName"].asString)
        assertEquals("d1", invite.getAsJsonArray("toInfos").single().asJsonObject["toId"].asString)
    }
}
