/*
 * Tests the shared-preference store module through its promise getters and setters. The `read`
 * helper runs a getter and captures whatever its promise settles with. One test writes tokens with
 * one module and reads them back through a second module on the same context, so the values must
 * outlive the instance that wrote them. The other saves a last meeting through the static
 * `saveLastMeeting` and expects `clearLastMeeting` to reset both fields to empty strings.
 */
package com.evrebex.scorpion.teams.module.spstore

import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceStoreModuleTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())

    /**
     * Turns a promise-taking getter into a plain return value. Resolve stores the first resolved
     * argument; reject stores the whole argument array. The value is read as soon as `call`
     * returns, so a getter that settles later yields null.
     */
    private fun read(call: (PromiseImpl) -> Unit): Any? {
        var value: Any? = null
        call(PromiseImpl({ value = it[0] }, { value = it }))
        return value
    }

    @Test
    fun tokensRoundTripAcrossModules() {
        val module = SharedPreferenceStoreModule(context)
        // Before anything is stored, the access token is expected to read as an empty string, not
        // null.
        assertEquals("", read(module::getAccessToken))
        module.setAccessToken("acc-1")
        module.setRefreshToken("ref-1")

        // A new module on the same context must see the earlier writes.
        val later = SharedPreferenceStoreModule(context)
        assertEquals("acc-1", read(later::getAccessToken))
        assertEquals("ref-1", read(later::getRefreshToken))
    }

    @Test
    fun lastMeetingIsKeptUntilCleared() {
        val module = SharedPreferenceStoreModule(context)
        // Static write with no module instance; the instance getters are still expected to return
        // it.
        SharedPreferenceStoreModule.saveLastMeeting("123456789", "pw")
        assertEquals("123456789", read(module::getLastMeetingNum))
        assertEquals("pw", read(module::getLastMeetingPassword))

        // Clearing is expected to reset both number and password to "" rather than remove them to
        // null.
        module.clearLastMeeting()
        assertEquals("", read(module::getLastMeetingNum))
        assertEquals("", read(module::getLastMeetingPassword))
    }
}
