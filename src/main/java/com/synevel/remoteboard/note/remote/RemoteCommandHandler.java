package com.synevel.remoteboard.note.remote;

import android.os.Handler;
import android.os.Message;

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK;

/**
 * The no-argument Handler binds to the constructing thread's looper, so the handlers run on that
 * thread.
 */
class RemoteCommandHandler extends Handler {
    final RemoteCommandDispatcher session;

    RemoteCommandHandler(RemoteCommandDispatcher session) {
        this.session = session;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message must carry a WBCommand in obj, or this cast fails.
        WhiteboardSDK.WBCommand wbCommand = (WhiteboardSDK.WBCommand) msg.obj;
        // The state switch runs before dispatch, even for codes outside 100–106.
        this.session.switchStateForType(wbCommand.getCommandType(), wbCommand.getSubCommandType());
        // Codes outside 100–106 dispatch nothing.
        switch (msg.what) {
            case 100:
                this.session.handlePage(wbCommand);
                break;
            case 101:
                this.session.handlePen(wbCommand);
                break;
            case 102:
                this.session.handleGestureEraser(wbCommand);
                break;
            case 103:
                this.session.handleSelect(wbCommand);
                break;
            case 104:
                this.session.handleTransform(wbCommand);
                break;
            case 105:
                this.session.handlePointEraser(wbCommand);
                break;
            case 106:
                this.session.handleCompound(wbCommand);
                break;
        }
    }
}
