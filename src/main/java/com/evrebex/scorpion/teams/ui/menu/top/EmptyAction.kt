/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.evrebex.scorpion.teams.ui.menu.top

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
