/*
 * Shared singleton callback that does nothing when invoked.
 */
package com.evrebex.scorpion.teams.ui.memberlist

internal object NoOpAction3 : () -> Unit {
    override fun invoke() = Unit
}
