/*
 * Checks for an exact, case-sensitive match of one permission string in a list.
 */
package com.evrebex.scorpion.teams.util

object PermissionUtil {

    fun hasPermission(permissions: ArrayList<String>, permission: String): Boolean {
        return permissions.contains(permission)
    }
}
