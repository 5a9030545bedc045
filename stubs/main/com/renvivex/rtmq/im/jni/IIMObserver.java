// Stand-in for the rtmq IM native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.im.jni;

import com.renvivex.rtmq.base.jni.RtmqContext;

import java.util.ArrayList;

public interface IIMObserver {
    void onConvUpdateCallback(ArrayList<Conversation> convList);

    void onIMLogCallback(String file, int line, String func, int severity, String content);

    void onIMMessageCallback(IMMessage msg, RtmqContext context);

    void onIMNotifyCallback(IMNotify notify, RtmqContext context);

    void onIMRoomCommandCallback(RoomCmdData data, RtmqContext context);

    void onIMSingleCommandCallback(SingleCmdData data, RtmqContext context);

    void onLoginStatusCallback(int code);

    void onLogoutStatusCallback(int code);

    void onSendIMSingleCommandAsyncCallback(SingleCmdReq req, SingleCmdRsp rsp, int status, long sequenceNumber);
}
