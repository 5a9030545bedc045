/*
 * Reports a single tap on a video item, or a double click.
 */
package com.evrebex.scorpion.teams.ui.utils

import com.evrebex.scorpion.teams.ui.videomodel.VideoViewType

interface ClickCallback {
    fun onItemClick(type: VideoViewType, sessionId: String, position: Int)
    fun onDoubleClick()
}
