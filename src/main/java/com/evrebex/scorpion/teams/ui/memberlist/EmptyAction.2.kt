package com.evrebex.scorpion.teams.ui.memberlist

/**
 * Shared callback that does nothing, usable wherever a () -> Unit is needed.
 */
object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
