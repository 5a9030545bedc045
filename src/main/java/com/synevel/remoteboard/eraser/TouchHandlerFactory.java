/*
 * Picks the touch handler for a board: remote boards get a RemoteBoardState, which also receives
 * isFirstBoard, and local boards get a plain TouchHandler, which ignores that flag.
 */
package com.synevel.remoteboard.eraser;

import com.syviza.libeasinote.whiteboard.views.BoardContent;
import com.syviza.libeasinote.whiteboard.views.DrawingSurface;
import com.synevel.remoteboard.note.remote.state.RemoteBoardState;

public class TouchHandlerFactory {

    public static TouchHandler createTouchHandler(boolean isRemote, BoardContent drawingBoard, DrawingSurface drawingSurface, boolean isFirstBoard) {
        if (isRemote)
            return new RemoteBoardState(drawingBoard, drawingSurface, isFirstBoard);
        return new TouchHandler(drawingBoard, drawingSurface);
    }
}
