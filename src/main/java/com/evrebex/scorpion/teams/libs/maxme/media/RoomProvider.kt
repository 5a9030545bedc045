/*
 * Supplies MaxApiEngine's MaxRoom each time it is invoked, as a singleton function object.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.fenranor.maxme.MaxApiEngine
import com.fenranor.maxme.MaxRoom

internal object RoomProvider : () -> MaxRoom {
    override fun invoke(): MaxRoom = MaxApiEngine.room()
}
