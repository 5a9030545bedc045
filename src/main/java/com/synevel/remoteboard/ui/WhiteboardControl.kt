/*
 * Contract for driving a whiteboard: binding a surface view, page list and toolbar listener,
 * choosing tools and background, reading page, drawing and connection state, and pausing drawing,
 * cancelling unlocks and showing or hiding the toolbar.
 */
package com.synevel.remoteboard.ui

import com.syviza.libeasinote.background.Element2
import com.syviza.libeasinote.brush.ToolController.ToolType
import com.syviza.libeasinote.model.Page
import com.syviza.libeasinote.model.PageStateListener
import com.synevel.remoteboard.note.remote.state.RemoteBoardState
import com.synevel.remoteboard.note.views.PageListToolbar
import com.synevel.remoteboard.note.views.WhiteboardSurfaceView

interface WhiteboardControl {
  fun setSurfaceView(surfaceView: WhiteboardSurfaceView)
  fun setOnStateListener(onStateListener: PageStateListener)
  fun setTool(type: ToolType)
  fun switchTool(type: ToolType)
  fun setBackground(background: Element2)
  fun setRemoteState(state: RemoteBoardState)
  fun bindPageList(pageList: PageListToolbar)
  fun setToolbarControl(listener: ExpandCallback)
  /**
   * The callback has the same (Boolean) -> Unit shape that DrawEnableCallback implements.
   */
  fun clearPageUnderLock(sendClear: Boolean, callback: (Boolean) -> Unit)
  fun finishGesture()
  fun getCurrentTool(): ToolType
  fun getPageCount(): Int
  fun getCurrentPage(): Page?
  fun getCurrentPageIndex(): Int
  fun isRemoteConnected(): Boolean
  fun postDismissPageList()
  fun isDrawEnabled(): Boolean
  fun onEnterBoard()
  fun pauseDrawing()
  fun cancelScheduledUnlock()
  fun showToolbar()
  fun hideToolbar()
}
