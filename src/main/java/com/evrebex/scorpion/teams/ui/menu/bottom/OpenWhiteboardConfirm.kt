/*
 * Confirm action of the open-whiteboard dialog; it asks the presenter to toggle the whiteboard.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal class OpenWhiteboardConfirm(
    val owner: WhiteboardToggleAction,
) : () -> Unit {
    override fun invoke() {
        owner.view.presenter?.toggleWhiteboard()
    }
}
