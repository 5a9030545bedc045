/*
 * Wraps a no-argument function and calls it on each invoke.
 */
package com.evrebex.scorpion.teams.ui.menu.top

internal class Function0Adapter(private val function: () -> Unit) : () -> Unit {
    override fun invoke() = function()
}
