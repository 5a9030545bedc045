package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.fenranor.maxme.model.MaxMediaType

/**
 * Carries the media type captured at construction to each network listener.
 */
internal class ReconnectingAction(private val type: MaxMediaType) : (IMeetingEngine.NetworkSignalListener) -> Unit {

    override fun invoke(it: IMeetingEngine.NetworkSignalListener) = it.onReconnecting(this.type)
}
