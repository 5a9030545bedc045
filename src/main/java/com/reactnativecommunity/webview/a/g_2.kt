package com.reactnativecommunity.webview.a

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.uimanager.events.c_2

/**
 * Holds and changes the caller's map in place rather than copying it.
 */
class g_2(viewId: Int, private val mData: WritableMap) :
  c_2<g_2>(viewId) {

  init {
    // This overwrites any navigationType the caller set before construction, but a later put by
    // the caller wins.
    mData.putString("navigationType", "other")
  }

  override fun a(): Boolean {
    return false
  }

  override fun d(): String {
    return EVENT_NAME
  }

  override fun c(): Short {
    return COALESCING_KEY
  }

  override fun a(rctEventEmitter: RCTEventEmitter) {
    // Uses the constant directly; the class is final, so this equals d().
    rctEventEmitter.receiveEvent(g(), EVENT_NAME, mData)
  }

  companion object {
    private const val EVENT_NAME: String = "topShouldStartLoadWithRequest"
    private const val COALESCING_KEY: Short = 0
  }
}
