/*
 * Empty () -> Unit implementation, usable wherever a callback is required.
 */
package com.evrebex.scorpion.teams.ui.memberlist

internal object NoOpAction32 : () -> Unit {
    override fun invoke() = Unit
}
