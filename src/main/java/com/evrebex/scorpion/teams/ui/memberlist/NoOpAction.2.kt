package com.evrebex.scorpion.teams.ui.memberlist

/**
 * Shared callback that does nothing, for places that need an action object.
 */
object NoOpAction : Function0<Unit> {

    override fun invoke() {
    }
}
