/*
 * Wraps a media type so each ConnectionListener it is applied to receives onConnect for that type.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.fenranor.maxme.model.MaxMediaType

internal class ConnectedAction(private val type: MaxMediaType) : (IMeetingEngine.ConnectionListener) -> Unit {

    override fun invoke(it: IMeetingEngine.ConnectionListener) = it.onConnect(this.type)
}
