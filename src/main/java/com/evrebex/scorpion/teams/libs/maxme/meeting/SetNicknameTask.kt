/*
 * Updates the user's nickname and avatar through MaxApiEngine synchronously and reports only the
 * result code to a callback.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger
import com.fenranor.maxme.MaxApiEngine
import java.util.concurrent.Callable

internal class SetNicknameTask(
    private val nickname: String,
    private val avatar: String,
    private val callback: (Int) -> Unit
) : Callable<Unit> {

    override fun call() = execute()

    fun execute() {
        Logger.verbose("MeetingEngine", "inside setNickname: $nickname avatar: $avatar")
        // Needs no MeetingEngineImpl; the code reaches callback whether it signals success or
        // failure.
        val ret = MaxApiEngine.updateNicknameAndAvatar(nickname, avatar)
        Logger.warn("MeetingEngine", "setNickname ret: ${ret.code} msg: ${ret.msg}")
        this.callback(ret.code)
    }
}
