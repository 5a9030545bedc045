/*
 * No-op passed to the open-whiteboard dialog beside its confirm action.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal object EmptyOpenWhiteboardCallback : () -> Unit {
    override fun invoke() = Unit
}
