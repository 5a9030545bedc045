/*
 * No-op passed to the close-whiteboard dialog beside its confirm action.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal object EmptyCloseWhiteboardCallback : () -> Unit {
    override fun invoke() = Unit
}
