/*
 * Turns a content state into a paused flag: only CONTENT_STATE_PAUSE gives true, and every other
 * state reports false.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.model.MaxContentState

internal class ContentStateAction(val state: MaxContentState) : (MediaApi.NetworkEventListener) -> Unit {
    override fun invoke(listener: MediaApi.NetworkEventListener) {
        listener.onContentPausedChanged(state == MaxContentState.CONTENT_STATE_PAUSE)
    }
}
