/*
 * Creates the REST vote engine and the WebView provider, returning a new instance on each call.
 */
package com.evrebex.scorpion.teams.libs.vote

import com.evrebex.scorpion.teams.ui.vote.WebVoteEngine

class VoteFactory {

    fun createEngine(): VoteEngine {
        return VoteEngineImpl()
    }

    fun createWebViewProvider(): VoteWebViewProvider {
        return WebVoteEngine()
    }
}
