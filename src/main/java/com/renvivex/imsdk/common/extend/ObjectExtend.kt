/*
 * Adds toJson to any value, null included, and passes it to JsonUtils.
 */
package com.renvivex.imsdk.common.extend

import com.renvivex.library.mc.common.json.JsonUtils

internal fun Any?.toJson(): String {
    return JsonUtils.toJson(this)
}
