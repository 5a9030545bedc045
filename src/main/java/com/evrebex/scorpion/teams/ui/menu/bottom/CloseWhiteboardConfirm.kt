/*
 * Confirm action of the close-whiteboard dialog; it asks the presenter to toggle the whiteboard.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal class CloseWhiteboardConfirm(
    val owner: WhiteboardToggleAction,
) : () -> Unit {
    override fun invoke() {
        owner.view.presenter?.toggleWhiteboard()
    }
}
