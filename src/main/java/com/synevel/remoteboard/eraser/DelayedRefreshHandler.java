/*
 * Handler that calls the owner's finishErasing for message 1, which scheduleRefresh sends 50 ms
 * after pointer up. Any other message is ignored.
 */
package com.synevel.remoteboard.eraser;

import android.os.Handler;
import android.os.Message;

class DelayedRefreshHandler extends Handler {

    final FrameBufferEraserState owner;

    DelayedRefreshHandler(FrameBufferEraserState owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            owner.finishErasing();
        }
    }
}
