/*
 * Hands the member array, converted to a list, to RemoteBoardManager2 and then RemoteBoardManager;
 * each call builds its own list.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.remoteboard.RemoteBoardManager
import com.synevel.remoteboard.RemoteBoardManager2
import com.fenranor.maxme.model.MaxMember

internal class RemoteBoardUpdateTask(private val members: Array<MaxMember>) : Runnable {
    override fun run() {
        RemoteBoardManager2.INSTANCE.setMembers(members.toList())
        RemoteBoardManager.updateMembers(members.toList())
    }
}
