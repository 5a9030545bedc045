/*
 * A stateless singleton callback that does nothing when invoked.
 */
package com.evrebex.scorpion.teams.ui.memberlist

/**
 * 空操作的回调。
 */
internal object EmptyAction : () -> Unit {
    override fun invoke() { /* no-op */ }
}
