/*
 * Wraps a message payload as a React Native UI event for the given view id. On dispatch it hands
 * the payload to the emitter under the constant name topMessage.
 */
package com.reactnativecommunity.webview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.uimanager.events.Event

class TopMessageEvent(viewId: Int, private val mEventData: WritableMap) : Event<TopMessageEvent>(viewId) {

  /**
   * Messages are never coalesced, so two messages queued back to back both reach the receiver.
   */
  override fun canCoalesce(): Boolean {
    return false
  }

  override fun getEventName(): String {
    return EVENT_NAME
  }

  /**
   * A fixed key of 0, unused because coalescing is disabled.
   */
  override fun getCoalescingKey(): Short {
    return COALESCING_KEY
  }

  override fun dispatch(rctEventEmitter: RCTEventEmitter) {
    // Uses the constant directly; the class is final, so this equals getEventName().
    rctEventEmitter.receiveEvent(viewTag, EVENT_NAME, mEventData)
  }

  companion object {
    private const val EVENT_NAME: String = "topMessage"
    private const val COALESCING_KEY: Short = 0
  }
}
