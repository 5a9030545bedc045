/*
 * A Handler that runs received whiteboard commands on the Looper of the thread that builds it.
 * Each Message carries a WhiteboardSDK.WBCommand in obj. Before routing, the dispatcher's state is
 * switched from the command's type and subtype, and then the message's what code picks which
 * RemoteCommandDispatcher handler receives it.
 */
package com.synevel.remoteboard.note.remote;

import android.os.Handler;
import android.os.Message;

import com.evrebex.synevel.whiteboard.protocol.WhiteboardSDK;

class RemoteCommandHandler extends Handler {
    final RemoteCommandDispatcher session;

    RemoteCommandHandler(RemoteCommandDispatcher session) {
        this.session = session;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message must carry a WBCommand in obj; any other object fails the cast, and a null
        // obj fails at getCommandType.
        WhiteboardSDK.WBCommand wbCommand = (WhiteboardSDK.WBCommand) msg.obj;
        RemoteCommandDispatcher.switchState(this.session, wbCommand.getCommandType(), wbCommand.getSubCommandType());
        // Codes 100 to 106 go to the page, transform, gesture eraser, select, pen, point eraser
        // and compound handlers. Any other code is ignored, though the state switch has already
        // run.
        switch (msg.what) {
            case 100:
                this.session.pageCmdHandler(wbCommand);
                break;
            case 101:
                this.session.gestureTransformCmdHandler(wbCommand);
                break;
            case 102:
                this.session.gestureEraserCmdHandler(wbCommand);
                break;
            case 103:
                this.session.gestureSelectCmdHandler(wbCommand);
                break;
            case 104:
                this.session.penCmdHandler(wbCommand);
                break;
            case 105:
                this.session.pointEraserCmdHandler(wbCommand);
                break;
            case 106:
                this.session.gestureCompoundCmdHandler(wbCommand);
                break;
        }
    }
}
