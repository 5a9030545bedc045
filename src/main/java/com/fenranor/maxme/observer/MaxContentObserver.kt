/*
 * Callbacks for shared content: first frame rendered, frame size, network direction, suspension
 * and overall state. Most of them identify the content by an integer activeId rather than by a
 * user uuid.
 */
package com.fenranor.maxme.observer

import com.fenranor.maxme.model.MaxContentState
import com.fenranor.maxme.model.MaxNetworkDirection

interface MaxContentObserver {

    fun onContentFirstFrameRender(activeId: Int)

    fun onContentFrameSize(activeId: Int, newWidth: Int, newHeight: Int)

    fun onContentNetwork(type: MaxNetworkDirection)

    fun onContentShareSuspend(activeId: Int, suspend: Boolean)

    fun onContentState(state: MaxContentState)
}
