// Stand-in for the rtmq base native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.base.jni;

public interface IBaseObserver {
    void onConnectCallback(String cid, String token);

    void onDisconnectCallback(int errorCode, String errorMessage);

    void onLogCallback(String fileName, int lineNumber, String methodName, int logLevel, String logContent);
}
