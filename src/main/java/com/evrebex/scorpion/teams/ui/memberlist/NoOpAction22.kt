/*
 * Stateless () -> Unit action whose invocation has no effect at all.
 */
package com.evrebex.scorpion.teams.ui.memberlist

internal object NoOpAction22 : () -> Unit {
    override fun invoke() = Unit
}
