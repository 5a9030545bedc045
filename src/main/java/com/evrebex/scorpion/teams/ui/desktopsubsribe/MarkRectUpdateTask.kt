package com.evrebex.scorpion.teams.ui.desktopsubsribe

/**
 * The mark view position updating task, called on main thread
 * @param rootView The desktop subscribe root view reference
 * @param left The actual rect left position
 * @param top The actual rect top position
 */
internal class MarkRectUpdateTask(
    private val rootView: DesktopSubscribeRootView,
    private val left: Float,
    private val top: Float,
    private val markWidth: Float,
    private val markHeight: Float
) : Runnable {
    /**
     * Float bounds are truncated toward zero, e.g. left 320.7 becomes 320. This does nothing while
     * markView is null.
     */
    override fun run() {
        rootView.markView?.updateSurfaceLayout(
            left.toInt(),
            top.toInt(),
            markWidth.toInt(),
            markHeight.toInt()
        )
    }
}
