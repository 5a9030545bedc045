/*
 * Fetches the room from MaxApiEngine each time it is invoked; holds no state of its own.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.fenranor.maxme.MaxApiEngine
import com.fenranor.maxme.MaxRoom

/**
 * 抽离的无状态 lambda
 */
internal object RoomProvider : () -> MaxRoom {
    override fun invoke(): MaxRoom {
        return MaxApiEngine.room()
    }
}
