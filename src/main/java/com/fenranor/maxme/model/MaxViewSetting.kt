package com.fenranor.maxme.model

/**
 * View mode of the meeting as set by a host (onModeSettingUpdate), with the watermark owner.
 */
class MaxViewSetting {
    var viewState = MaxMediaPattern.PATTERN_VIEW
    var enableWatermark = false
    var endpointId = ""
    var userId = ""
    var nickName = ""
    var sessionId = ""
}
