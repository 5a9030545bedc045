package com.fenranor.maxme.model

/**
 * Live stream status passed to MaxLiveObserver.onLiveStatus.
 */
class MaxLiveStatus {
    var state = MaxLiveState.LIVE_STATE_NONE
    var liveId = ""
}
