/*
 * Checks that ServerInitState's streams emit only on real changes and that emptyAccessTokenStream
 * reports whether the token is empty.
 */
package com.evrebex.scorpion.teams.dagger.app.data

import org.junit.Assert.assertEquals
import org.junit.Test

class ServerInitStateTest {
    @Test fun serverInfoAndTokenChangesAreEmitted() {
        val state = ServerInitState()
        val infos = state.serverInitInfoStream.test()
        val empty = state.emptyAccessTokenStream.test()

        val info = ServerInitInfo("http://127.0.0.1:1/", "secret", "ac")
        state.serverInitInfoEvent = ServerInitInfoEvent(info)
        state.serverInitInfoEvent = ServerInitInfoEvent(info.copy())
        state.accessToken = "token"
        state.accessToken = ""

        // The first value is the empty event. The copy equals info, so setting it again is not
        // emitted.
        infos.assertValues(ServerInitInfoEvent(), ServerInitInfoEvent(info))
        empty.assertValues(false, true)
        assertEquals("", state.accessToken)
    }
}
