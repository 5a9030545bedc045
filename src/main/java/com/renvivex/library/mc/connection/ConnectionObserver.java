/*
 * Receives connection, disconnection and native log callbacks from the RTMQ layer. Each one is
 * written to RtmqLogger and then forwarded to the owning client's listener. The listener is read
 * from the owner on every callback, so a listener set after construction is still reached; while
 * it is null, only the local log entry is written.
 */
package com.renvivex.library.mc.connection;

import com.renvivex.library.mc.util.DisconnectInfo;
import com.renvivex.library.mc.util.RtmqLogger;
import com.renvivex.rtmq.base.jni.IBaseObserver;

class ConnectionObserver implements IBaseObserver {

    final RtmqClient owner;

    ConnectionObserver(RtmqClient owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectCallback(String cid, String token) {
        // the token is a credential and is not written to the log
        String msg = "cid=" + cid + ", token=***";
        RtmqLogger.info(msg);
        if (owner.listener != null) {
            owner.listener.onConnect(cid, token);
            owner.listener.onLog(1, msg);
        }
    }

    @Override
    public void onDisconnectCallback(int errorCode, String errorMessage) {
        String msg = "errorCode=" + errorCode + ", message=" + errorMessage;
        RtmqLogger.info(msg);
        if (owner.listener != null) {
            owner.listener.onDisconnect(new DisconnectInfo(errorCode, errorMessage));
            // Connection state changes are also echoed to the listener's log channel at level 1.
            owner.listener.onLog(1, msg);
        }
    }

    @Override
    public void onLogCallback(String fileName, int lineNumber, String methodName, int logLevel, String logContent) {
        String msg = methodName + "(" + lineNumber + "):" + logContent;
        RtmqLogger.info(msg);
        if (owner.listener != null) {
            owner.listener.onLog(logLevel, msg);
        }
    }
}
