/*
 * Builds a React Native UI event for the given view id, tags the caller's payload map with a
 * navigation type and emits it as topShouldStartLoadWithRequest.
 */
package com.reactnativecommunity.webview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.uimanager.events.Event

class TopShouldStartLoadWithRequestEvent(viewId: Int, private val mData: WritableMap) :
  Event<TopShouldStartLoadWithRequestEvent>(viewId) {

  /**
   * This writes navigationType "other" into the caller's own map at construction, so the emitted
   * payload always carries that key and any earlier value under it is replaced.
   */
  init {
    mData.putString("navigationType", "other")
  }

  /**
   * Each request event is kept on its own; none is merged with another queued one.
   */
  override fun canCoalesce(): Boolean {
    return false
  }

  override fun getEventName(): String {
    return EVENT_NAME
  }

  override fun getCoalescingKey(): Short {
    return COALESCING_KEY
  }

  override fun dispatch(rctEventEmitter: RCTEventEmitter) {
    // Uses the constant directly; the class is final, so this equals getEventName().
    rctEventEmitter.receiveEvent(viewTag, EVENT_NAME, mData)
  }

  companion object {
    private const val EVENT_NAME: String = "topShouldStartLoadWithRequest"
    private const val COALESCING_KEY: Short = 0
  }
}
