/*
 * No-op passed to the desktop-publish dialog beside its confirm action.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

internal object EmptyPublishCallback : () -> Unit {
    override fun invoke() = Unit
}
