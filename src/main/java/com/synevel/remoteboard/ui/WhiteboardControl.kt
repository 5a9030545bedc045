package com.synevel.remoteboard.ui

import com.syviza.libeasinote.listener.OnStateListener
import com.syviza.libeasinote.brush.ToolController.ToolType
import com.syviza.libeasinote.model.Page
import com.synevel.remoteboard.note.remote.state.RemoteBoardState
import com.synevel.remoteboard.note.views.PageListView
import com.synevel.remoteboard.note.views.WhiteboardSurfaceView

/**
 * What a board screen needs from its controller: tool and page state, remote draw permission,
 * board lifecycle and toolbar visibility.
 */
interface WhiteboardControl {
  fun setSurfaceView(surfaceView: WhiteboardSurfaceView)
  fun setOnStateListener(onStateListener: OnStateListener)
  fun setTool(type: ToolType)
  fun setRemoteState(state: RemoteBoardState)
  fun setPageListener(listener: PageListView)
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
