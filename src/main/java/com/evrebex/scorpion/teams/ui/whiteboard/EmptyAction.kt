/*
 * A shared no-op () -> Unit; the private constructor leaves EMPTY as the only instance.
 */
package com.evrebex.scorpion.teams.ui.whiteboard

/**
 * 空操作动作。
 */
class EmptyAction private constructor() : () -> Unit {
    override fun invoke() {
        // empty
    }

    companion object {
        /** 单例动作实例 */
        val EMPTY = EmptyAction()
    }
}
