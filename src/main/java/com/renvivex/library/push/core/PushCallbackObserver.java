/*
 * Receives the native layer's responses to alias, tag and generic push commands, each with a
 * sequence number, and only writes them to the gated info log.
 */
package com.renvivex.library.push.core;

import com.renvivex.library.push.internal.PushLog;
import com.renvivex.rtmq.base.jni.BaseResponse;
import com.renvivex.rtmq.push.jni.AliasResponse;
import com.renvivex.rtmq.push.jni.IPushCallbackObserver;
import com.renvivex.rtmq.push.jni.TagResponse;

/**
 * <p>
 * 指令回调
 * </p>
 */
class PushCallbackObserver implements IPushCallbackObserver {
    final PushClient2 client;

    PushCallbackObserver(PushClient2 client) {
        this.client = client;
    }

    @Override
    public void onPushAliasResponseCallback(AliasResponse aliasResponse, long l) {
        // Each callback logs the response's toString alongside the long argument, labelled as the
        // sequence.
        PushLog.logGatedInfo("onPushAliasResponseCallback: " + aliasResponse + ", sequence: " + l);
    }

    @Override
    public void onPushPublicResponseCallback(BaseResponse baseResponse, long l) {
        PushLog.logGatedInfo("onPushPublicResponseCallback: " + baseResponse + ", sequence: " + l);
    }

    @Override
    public void onPushTagResponseCallback(TagResponse tagResponse, long l) {
        PushLog.logGatedInfo("onPushTagResponseCallback: " + tagResponse + ", sequence: " + l);
    }
}
