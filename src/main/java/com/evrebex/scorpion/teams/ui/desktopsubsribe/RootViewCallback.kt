/*
 * Calls the root view's toolbarCloseCallback as it is when invoked, and does nothing when none is
 * set.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

/**
 * 调用根视图中设置的回调
 */
internal class RootViewCallback(
    private val view: DesktopSubscribeRootView
) : () -> Unit {
    override fun invoke() {
        view.toolbarCloseCallback?.invoke()
    }
}
