/*
 * Passes the network direction unchanged to onContentNetworkUnstable of each network listener this
 * action is invoked with.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.model.MaxNetworkDirection

internal class NetworkDirectionAction(val direction: MaxNetworkDirection) : (MediaApi.NetworkEventListener) -> Unit {
    override fun invoke(listener: MediaApi.NetworkEventListener) {
        listener.onContentNetworkUnstable(direction)
    }
}
