/*
 * Keeps a role listener and one deferred permission-update task; each schedule replaces the
 * previous task, which runs only on runPendingTask.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

class ListenerRegistry {

    internal var roleListener: IMeetingEngine.RoleListener? = null

    // Held until runPendingTask() is called.
    private var pendingTask: Runnable? = null

    fun setRoleListener(l: IMeetingEngine.RoleListener) {
        this.roleListener = l
    }

    fun schedulePermissionUpdate(uuid: String, permissions: ArrayList<String>) {
        this.pendingTask = NotifyPermissionUpdateTask(this, uuid, permissions)
    }

    /**
     * Does nothing if nothing was scheduled; the task is kept afterward, so repeat calls run it
     * again.
     */
    fun runPendingTask() {
        this.pendingTask?.run()
    }
}
