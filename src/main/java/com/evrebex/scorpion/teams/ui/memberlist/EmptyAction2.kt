/*
 * Singleton () -> Unit whose invoke does nothing, for callbacks needing no action.
 */
package com.evrebex.scorpion.teams.ui.memberlist

internal object EmptyAction2 : () -> Unit {
    override fun invoke() {
    }
}
