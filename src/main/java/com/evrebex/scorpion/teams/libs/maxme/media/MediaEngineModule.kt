/*
 * Exposes a MediaApi to React Native under the name MaxMediaAPI and forwards JavaScript calls to
 * it. Initialising registers the engine's observers and locks the camera orientation. Teardown of
 * the React instance stops media.
 */
package com.evrebex.scorpion.teams.libs.maxme.media

import com.evrebex.scorpion.teams.module.log.RNLog
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class MediaEngineModule(reactContext: ReactApplicationContext,private val mMediaEngine: MediaApi) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun initMediaEngine(){
        // The observers are registered first, then the camera orientation is locked.
        mMediaEngine.registerObservers()
        mMediaEngine.lockCameraOrientation(true)
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        // The base class teardown runs first, and stopMedia follows it.
        mMediaEngine.stopMedia()
    }

    @ReactMethod
    fun toggleDesktopDump(isOpen: Boolean) {
        RNLog.v(MODULE_NAME, "toggleDesktopDump isOpen = $isOpen")
        // TODO: 不支持,桌面共享dump
    }

    @ReactMethod
    fun toggleVideoDump(roomId: String?, uid: String?, open: Boolean, videoType: Int) {
        // A null roomId or uid from JavaScript throws NullPointerException here before the engine
        // is reached. videoType moves ahead of the fixed dump mode, and open goes last.
        mMediaEngine.toggleVideoDump(roomId!!, uid!!, videoType, 2, open)
    }

    companion object {
        private const val MODULE_NAME = "MaxMediaAPI"
    }

    override fun getName(): String {
        return MODULE_NAME
    }
}
