/*
 * When a stream becomes enabled, records its index as the item's activeId and reapplies the video
 * stretch; a disabled state leaves both untouched.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

internal class VideoStateHandler(
    private val presenter: VideoItemPresenter
) : (Boolean, Int) -> Unit {
    override fun invoke(enabled: Boolean, streamIndex: Int) {
        onVideoStateChanged(enabled, streamIndex)
    }

    fun onVideoStateChanged(enabled: Boolean, streamIndex: Int) {
        if (enabled) {
            // Example: enabled true with streamIndex 1 sets activeId to 1 before the stretch is
            // applied.
            presenter.getItemData().activeId = streamIndex
            presenter.setVideoStretch()
        }
    }
}
