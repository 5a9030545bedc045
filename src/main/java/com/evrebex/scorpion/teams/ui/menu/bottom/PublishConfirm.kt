/*
 * Confirm action of the desktop-publish dialog; it starts publishing with isStartDirectly set to
 * true.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal class PublishConfirm(
    val owner: PublishDialogAction,
) : () -> Unit {
    override fun invoke() {
        owner.owner.menuView.presenter?.startDesktopPublish(isStartDirectly = true)
    }
}
