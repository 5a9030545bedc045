/*
 * Wraps one audio focus change type so that calling it with a media listener hands that type to
 * onAudioDeviceFocusUpdate.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.model.MaxAudioFocusChangedType

internal class AudioFocusChangedAction(val audioFocusType: MaxAudioFocusChangedType) : (MediaApi.MediaEventListener) -> Unit {
    override fun invoke(listener: MediaApi.MediaEventListener) {
        listener.onAudioDeviceFocusUpdate(audioFocusType)
    }
}
