/*
 * No-op passed to the stop-share dialog beside its confirm action.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal object EmptyStopShareCallback : () -> Unit {
    override fun invoke() = Unit
}
