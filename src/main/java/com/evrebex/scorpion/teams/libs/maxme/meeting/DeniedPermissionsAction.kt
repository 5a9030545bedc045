/*
 * Passes a denied-permissions string to a FetchListener through updateDeniedPermissions when
 * invoked.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

internal class DeniedPermissionsAction(private val permissions: String) : (IMeetingEngine.FetchListener) -> Unit {

    override fun invoke(it: IMeetingEngine.FetchListener) = it.updateDeniedPermissions(this.permissions)
}
