/*
 * Holds an array of speaker ids and, when invoked with a MediaEventListener, passes that same
 * array to the listener's onActiveAudiosChanged.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi.MediaEventListener

internal class SpeakersChangedLambda(val speakers: Array<String>) : (MediaEventListener) -> Unit {
    override fun invoke(listener: MediaEventListener) {
        notifyListener(listener)
    }

    fun notifyListener(listener: MediaEventListener) {
        listener.onActiveAudiosChanged(speakers)
    }

}
