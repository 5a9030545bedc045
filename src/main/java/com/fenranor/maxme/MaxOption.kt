/*
 * Holds the switches that MaxApiEngine.initSingleton passes, together with the context, to the
 * native engine.
 */
package com.fenranor.maxme

class MaxOption {
    var bInternalAudioPlayThread: Boolean = false
    /**
     * Starts as an empty string, yet the type allows null, so readers must handle both.
     */
    var logPath : String? = ""
    var bUsedCameraSession2 : Boolean = false
    var bExternalEncodeCamera = false
    var bExternalVideoYUV = false
    var bEnableLog  : Boolean = false
    var bEnableEncryptedLog  : Boolean = false
    var bEnableConsoleLog  : Boolean = false
    /**
     * Only this switch and bVideoHardwareEncodeAndroid default to true.
     */
    var bMobilePlatform : Boolean = true
    var bExternalAudio : Boolean = false
    var bEnableUVCCamera: Boolean = false
    var bExternalVideoH264 : Boolean = false
    var bExternalContent : Boolean = false

    /**
     * android 视频硬件编码
     */
    var bVideoHardwareEncodeAndroid: Boolean = true
}
