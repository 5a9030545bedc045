/*
 * Requests a nickname change for a user id on the room engine.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.fenranor.maxme.model.MaxRet

internal class ChangeNicknameTask(
    private val engine: MeetingEngineImpl,
    private val uid: String,
    private val nickname: String,
    val callback: (MaxRet) -> Unit
) : Runnable {

    /**
     * The result reaches callback through ChangeNicknameCallback, not through run().
     */
    override fun run() {
        this.engine.roomEngine.changeNickname(this.uid, this.nickname, ChangeNicknameCallback(this))
    }
}
