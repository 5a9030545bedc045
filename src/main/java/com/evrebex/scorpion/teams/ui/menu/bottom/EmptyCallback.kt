/*
 * Another no-op () -> Unit, with the same body as EmptyAction.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal object EmptyCallback : () -> Unit {
    override fun invoke() {

    }
}
