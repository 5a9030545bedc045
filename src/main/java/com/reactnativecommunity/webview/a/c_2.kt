package com.reactnativecommunity.webview.a

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * The superclass is named by its full path because this class has the same simple name.
 */
class c_2(viewId: Int, private val mEventData: WritableMap) : com.facebook.react.uimanager.events.c_2<c_2>(
  viewId) {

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
    // g() is passed as the target argument of receiveEvent, and mEventData as the payload.
    rctEventEmitter.receiveEvent(g(), d(), mEventData)
  }

  companion object {
    private const val EVENT_NAME = "topLoadingFinish"
    private const val COALESCING_KEY: Short = 0
  }
}
