package com.evrebex.scorpion.teams.ui.hostcontrol

/**
 * Callback that does nothing.
 */
object EmptyAction : () -> Unit {
    /**
     * Does nothing, so calling it any number of times is harmless.
     */
    override fun invoke() {
    }
}
