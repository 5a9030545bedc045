package com.synevel.remoteboard.ui

import com.syviza.libeasinote.background.Element2
import com.syviza.libeasinote.brush.ToolController.ToolType
import com.syviza.libeasinote.model.Page
import com.syviza.libeasinote.model.PageStateListener
import com.synevel.remoteboard.note.remote.state.RemoteBoardState
import com.synevel.remoteboard.note.views.PageListToolbar
import com.synevel.remoteboard.note.views.WhiteboardSurfaceView

/**
 * What a board screen needs from its controller: tool and page state, remote draw permission,
 * board lifecycle and toolbar visibility.
 */
interface WhiteboardControl {
  fun setSurfaceView(surfaceView: WhiteboardSurfaceView)
  fun setOnStateListener(onStateListener: PageStateListener)
  fun setTool(type: ToolType)
  fun switchTool(type: ToolType)
  fun setBackground(background: Element2)
  fun setRemoteState(state: RemoteBoardState)
  fun setPageListener(listener: PageListToolbar)
  fun setToolbarControl(listener: ExpandCallback)
  /**
   * The outcome comes back through callback rather than as a return value.
   */
  fun requestDrawEnable(enable: Boolean, callback: (Boolean) -> Unit)
  fun resetBoard()
  fun getStrokeProvider(): ToolType
  fun getBoardMode(): Int
  fun getCurrentState(): Page?
  fun getPageCount(): Int
  fun isRemoteConnected(): Boolean
  fun onLeaveBoard()
  fun isDrawEnabled(): Boolean
  fun onEnterBoard()
  fun pauseDrawing()
  fun hideBoard()
  fun showToolbar()
  fun hideToolbar()
}
