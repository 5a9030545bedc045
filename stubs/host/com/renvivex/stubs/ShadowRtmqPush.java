// Stand-in for the rtmq push native library (JNI, lib rtmq_push): a Robolectric shadow of
// com.renvivex.rtmq.push.jni.RtmqPush keeping alias, tags, push info and opened messages in memory.
// Operations need the base link to be connected; the server side delivers through deliver*().
package com.renvivex.stubs;

import com.renvivex.rtmq.base.jni.BaseResponse;
import com.renvivex.rtmq.base.jni.RtmqContext;
import com.renvivex.rtmq.push.jni.AliasResponse;
import com.renvivex.rtmq.push.jni.IPushCallbackObserver;
import com.renvivex.rtmq.push.jni.IPushObserver;
import com.renvivex.rtmq.push.jni.PushMessage;
import com.renvivex.rtmq.push.jni.PushNotification;
import com.renvivex.rtmq.push.jni.RtmqPush;
import com.renvivex.rtmq.push.jni.TagResponse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

@Implements(RtmqPush.class)
public class ShadowRtmqPush {
    private static final int NOT_CONNECTED = -1;
    private static IPushObserver pushObserver;
    private static IPushCallbackObserver callbackObserver;
    private static String alias;
    private static final List<String> tags = new ArrayList<>();
    private static TreeMap<String, String> pushInfo;
    private static final List<Long> openedMessages = new ArrayList<>();
    private static boolean stopped;
    private static long sequence;

    private static BaseResponse response() {
        return new BaseResponse(ShadowRtmqBase.connected() ? 0 : NOT_CONNECTED, "trace-" + (++sequence));
    }

    /** The native push module is ready as soon as it is loaded. */
    @Implementation
    protected boolean isInit() {
        return true;
    }

    @Implementation
    protected void setPushObserver(IPushObserver observer) {
        pushObserver = observer;
    }

    @Implementation
    protected void setPushCallbackObserver(IPushCallbackObserver observer) {
        callbackObserver = observer;
    }

    @Implementation
    protected BaseResponse setAlias(String value) {
        BaseResponse r = response();
        if (r.isSuccessful()) alias = value;
        if (callbackObserver != null) callbackObserver.onPushAliasResponseCallback(new AliasResponse(r.code, r.traceId, alias), sequence);
        return r;
    }

    @Implementation
    protected BaseResponse deleteAlias() {
        BaseResponse r = response();
        if (r.isSuccessful()) alias = null;
        return r;
    }

    @Implementation
    protected AliasResponse getAlias() {
        BaseResponse r = response();
        return new AliasResponse(r.code, r.traceId, alias);
    }

    @Implementation
    protected BaseResponse setTags(String[] values) {
        BaseResponse r = response();
        if (r.isSuccessful()) {
            tags.clear();
            tags.addAll(Arrays.asList(values));
        }
        if (callbackObserver != null) callbackObserver.onPushTagResponseCallback(new TagResponse(r.code, r.traceId, new ArrayList<>(tags)), sequence);
        return r;
    }

    @Implementation
    protected BaseResponse cleanTags() {
        BaseResponse r = response();
        if (r.isSuccessful()) tags.clear();
        return r;
    }

    @Implementation
    protected TagResponse getTags() {
        BaseResponse r = response();
        return new TagResponse(r.code, r.traceId, new ArrayList<>(tags));
    }

    @Implementation
    protected BaseResponse setPushInfo(TreeMap<String, String> info) {
        BaseResponse r = response();
        if (r.isSuccessful()) pushInfo = new TreeMap<>(info);
        if (callbackObserver != null) callbackObserver.onPushPublicResponseCallback(r, sequence);
        return r;
    }

    @Implementation
    protected BaseResponse openMessage(long messageId) {
        BaseResponse r = response();
        if (r.isSuccessful()) openedMessages.add(messageId);
        return r;
    }

    @Implementation
    protected void resumePush() {
        stopped = false;
    }

    @Implementation
    protected void stopPush() {
        stopped = true;
    }

    /** The server pushes a notification: delivered while connected and not stopped. */
    public static void deliverNotification(PushNotification notification) {
        if (ShadowRtmqBase.connected() && !stopped && pushObserver != null) {
            pushObserver.onPushNotificationCallback(notification, new RtmqContext("trace-" + (++sequence), "push"));
        }
    }

    /** The server pushes a pass-through message: delivered while connected and not stopped. */
    public static void deliverMessage(PushMessage message) {
        if (ShadowRtmqBase.connected() && !stopped && pushObserver != null) {
            pushObserver.onPushMessageCallback(message, new RtmqContext("trace-" + (++sequence), "push"));
        }
    }

    /** The push info the server holds. */
    public static TreeMap<String, String> pushInfo() {
        return pushInfo;
    }

    /** Message ids the server was told were opened. */
    public static List<Long> openedMessages() {
        return new ArrayList<>(openedMessages);
    }

    /** Between tests the server state is cleared; the observers stay, as the app's singletons set them once. */
    @Resetter
    public static void reset() {
        alias = null;
        tags.clear();
        pushInfo = null;
        openedMessages.clear();
        stopped = false;
        sequence = 0;
    }
}
