/*
 * A no-op callback used when a repeated camera toggle needs no follow-up.
 */
package com.evrebex.scorpion.teams.ui.waitroom.fragment

internal object EmptyGrantedAction : () -> Unit {
    override fun invoke() {
        // 空的实现
    }
}
