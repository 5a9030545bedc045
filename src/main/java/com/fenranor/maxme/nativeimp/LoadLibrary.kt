package com.fenranor.maxme.nativeimp

/**
 * Loads the SDK's native libraries once, the first time it is referenced (ApiEngineJNI and
 * DataChannelJNI name it before their first native call).
 */
object LoadLibrary {
    init {
        System.loadLibrary("maxme")
    }
}
