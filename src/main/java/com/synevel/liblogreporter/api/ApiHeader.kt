/*
 * Holds mutable global header values; platform type defaults to the private board constant.
 */
package com.synevel.liblogreporter.api

object ApiHeader {

    const val X_PLATFORM_TYPE_MOBILE = "mobile"
    private const val X_PLATFORM_TYPE_BOARD = "board"

    var xPlatformType = X_PLATFORM_TYPE_BOARD
    var xVersionCode: Int = 0
    var xVersionName = ""
}
