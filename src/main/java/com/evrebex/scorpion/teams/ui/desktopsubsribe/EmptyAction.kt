/*
 * Shared no-op callback for dialog buttons that need no action.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

/**
 * 空操作
 */
internal object EmptyAction : () -> Unit {
    override fun invoke() {

    }
}
