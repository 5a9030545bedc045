package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.synevel.logger.Logger

internal class NotifyPermissionUpdateTask(private val owner: ListenerRegistry, private val uuid: String, private val permissions: ArrayList<String>) : Runnable {
    override fun run() {
        // When roleListener is null only the log runs; the log always follows the notification
        // attempt.
        owner.roleListener?.onPermissionsUpdated(uuid, permissions)
        Logger.verbose("MeetingEngine", "buildOnPermissionUpdateRunnable onPermissionUpdate uuid :$uuid permissions: $permissions")
    }
}
