/*
 * Does nothing when invoked; used where a no-op callback is needed.
 */
package com.evrebex.scorpion.teams.ui.memberlist

internal object EmptyCallback: () -> Unit {
    override fun invoke() {

    }
}
