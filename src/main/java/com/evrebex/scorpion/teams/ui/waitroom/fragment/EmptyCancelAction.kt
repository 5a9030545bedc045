/*
 * A no-op action passed where a dialog cancel callback is required.
 */
package com.evrebex.scorpion.teams.ui.waitroom.fragment

internal object EmptyCancelAction : () -> Unit {
    override fun invoke() {
        // 空的实现
    }
}
