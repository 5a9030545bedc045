/*
 * A no-op () -> Unit for places that need an action.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal object EmptyAction : () -> Unit {
    override fun invoke() {

    }
}
