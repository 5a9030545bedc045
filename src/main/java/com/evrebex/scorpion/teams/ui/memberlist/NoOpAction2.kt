/*
 * Singleton () -> Unit that does nothing when invoked, used where a callback must be passed.
 */
package com.evrebex.scorpion.teams.ui.memberlist

internal object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
