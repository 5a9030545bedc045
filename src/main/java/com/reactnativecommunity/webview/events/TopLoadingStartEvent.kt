/*
 * Carries a load start payload as a React Native UI event for the given view id and forwards it to
 * the emitter as topLoadingStart.
 */
package com.reactnativecommunity.webview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.uimanager.events.Event

class TopLoadingStartEvent(viewId: Int, private val mEventData: WritableMap) : Event<TopLoadingStartEvent>(
  viewId) {

  /**
   * Returning false means the queue keeps each load start event separately, with no merging.
   */
  override fun canCoalesce(): Boolean {
    return false
  }

  override fun getEventName(): String {
    return EVENT_NAME
  }

  /**
   * The key of 0 is inert while canCoalesce returns false.
   */
  override fun getCoalescingKey(): Short {
    return COALESCING_KEY
  }

  override fun dispatch(rctEventEmitter: RCTEventEmitter) {
    // viewTag is passed as the target argument of receiveEvent, and mEventData as the payload.
    rctEventEmitter.receiveEvent(viewTag, eventName, mEventData)
  }

  companion object {
    private const val EVENT_NAME = "topLoadingStart"
    private const val COALESCING_KEY: Short = 0
  }
}
