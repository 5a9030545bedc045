/*
 * Carries the settings for MaxApiEngine.init. Every string starts empty and platform starts
 * undefined.
 */
package com.fenranor.maxme

import com.fenranor.maxme.model.MaxPlatform

/**
 * 引擎初始化参数类
 */
class MaxParameters {
    var server: String = ""
    var metricsSvr: String = ""
    var siteID: String = ""
    var platform: MaxPlatform = MaxPlatform.PLATFORM_UNDEFINE
    var avatar: String = ""
    /**
     * Each instance gets its own empty map, so headers are never shared between parameter sets.
     */
    var headers = HashMap<String, String>()
}
