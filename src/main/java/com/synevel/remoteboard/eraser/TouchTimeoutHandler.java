/*
 * Closes a stroke that has had no events for two seconds, once TouchHandler's message 1000 comes
 * due. It replays the stored up-copy of the last event through endPointerStroke and then the
 * active handler, and schedules the unlock as the multi-touch path in onTouchEvent does.
 */
package com.synevel.remoteboard.eraser;

import android.os.Handler;
import android.os.Message;

import com.synevel.logger.Logger;
import com.synevel.remoteboard.note.remote.LockHelper;

class TouchTimeoutHandler extends Handler {
    final TouchHandler board;

    TouchTimeoutHandler(TouchHandler mBoard) {
        this.board = mBoard;
    }

    @Override
    public void handleMessage(Message msg) {
        if (1000 == msg.what && this.board.lastEvent != null) {
            // No touch for a while: finish the stroke with a synthetic up event
            Logger.debug("mock up event");
            this.board.endPointerStroke(this.board.lastEvent);
            this.board.activeHandler.onTouchEvent(this.board.lastEvent);
            LockHelper.INSTANCE.scheduleUnlock();
        }
    }
}
