package com.fenranor.maxme.model

import android.view.SurfaceView

/**
 * One entry of MaxRoom.subscribeVideos: the same values subscribeVideo takes one at a time.
 */
class MaxSubscribeItem {
    var uuid = ""
    var renderView: SurfaceView? = null
    var viewId = 0
    var resolution = MaxResolution.RESOLUTION_360
    var streamIndex = 0
}
