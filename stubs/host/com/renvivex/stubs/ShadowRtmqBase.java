// Stand-in for the rtmq base native library (JNI, libs rtmq_base): a Robolectric shadow of
// com.renvivex.rtmq.base.jni.RtmqBase keeping the connection state in memory and reporting
// connect/disconnect asynchronously on the main looper, as the native library reports from its own thread.
package com.renvivex.stubs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvivex.rtmq.base.jni.IBaseObserver;
import com.renvivex.rtmq.base.jni.IDataObserver;
import com.renvivex.rtmq.base.jni.RtmqBase;
import com.renvivex.rtmq.base.jni.RtmqContext;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.UUID;

@Implements(RtmqBase.class)
public class ShadowRtmqBase {
    private static IBaseObserver baseObserver;
    private static IDataObserver dataObserver;
    private static boolean connected;
    private static boolean httpProtocol;

    @Implementation
    protected void setBaseObserver(IBaseObserver observer) {
        baseObserver = observer;
    }

    @Implementation
    protected void setDataObserver(IDataObserver observer) {
        dataObserver = observer;
    }

    /** The session cid is the did, else the device id of the connect data, else a new one. */
    @Implementation
    protected void init(String domain, String appId, String did, String uid, String token, int platform, String data) {
        String cid = did;
        if (TextUtils.isEmpty(cid)) {
            try {
                cid = new JSONObject(data).getJSONObject("device").getString("device_id");
            } catch (Exception e) {
                cid = UUID.randomUUID().toString();
            }
        }
        final String session = cid;
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = true;
            if (baseObserver != null) baseObserver.onConnectCallback(session, token);
        });
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected void exit() {
        if (!connected) return;
        connected = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (baseObserver != null) baseObserver.onDisconnectCallback(0, "exit");
        });
    }

    @Implementation
    protected void enableHttpProtocol(boolean enable) {
        httpProtocol = enable;
    }

    @Implementation
    protected String getVersion() {
        return "stand-in" + (httpProtocol ? " (http)" : "");
    }

    /** What the server sends down the link while connected. */
    public static void receive(byte[] data, String traceId, String topic) {
        if (connected && dataObserver != null) dataObserver.recvCallback(data, new RtmqContext(traceId, topic));
    }

    static boolean connected() {
        return connected;
    }

    /** Between tests the link drops; the observers stay, as the app's singletons set them once. */
    @Resetter
    public static void reset() {
        connected = false;
        httpProtocol = false;
    }
}
