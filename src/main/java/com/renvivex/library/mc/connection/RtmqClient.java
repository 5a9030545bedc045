/*
 * Lazily created singleton that wraps the native RtmqBase connection. init stores the listener and
 * then, on the main thread, registers the two observer adapters once and starts the native client,
 * so connection and data callbacks reach the listener through those adapters. isConnected, exit
 * and enableHttpProtocol call through directly and log.
 */
package com.renvivex.library.mc.connection;

import android.os.Handler;
import android.os.Looper;

import com.renvivex.library.mc.util.DisconnectInfo;
import com.renvivex.library.mc.util.RtmqLogger;
import com.renvivex.library.mc.config.AppConfig;
import com.renvivex.rtmq.base.jni.IBaseObserver;
import com.renvivex.rtmq.base.jni.IDataObserver;
import com.renvivex.rtmq.base.jni.PlatformType;
import com.renvivex.rtmq.base.jni.RtmqBase;

class RtmqClient {

    /**
     * Read by both observer adapters on every callback; it is replaced on each init call.
     */
    Listener listener;

    private static RtmqClient instance;

    private boolean initialized = false; // 通信组件是否已初始化

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final IDataObserver dataObserver;

    private final IBaseObserver baseObserver;

    private final RtmqBase rtmqBase;

    private RtmqClient() {
        dataObserver = new DataObserverAdapter(this);
        baseObserver = new ConnectionObserver(this);
        rtmqBase = new RtmqBase();
    }

    /**
     * Double-checked locking creates the single instance on first use.
     */
    static RtmqClient getInstance() {
        if (instance == null) {
            synchronized (RtmqClient.class) {
                if (instance == null) {
                    instance = new RtmqClient();
                }
            }
        }
        return instance;
    }

    private void registerObservers() {
        // Keeps later init calls from registering the observers again; it is only touched inside
        // init's posted task on the main thread.
        if (initialized) return;
        initialized = true;
        rtmqBase.setBaseObserver(baseObserver);
        rtmqBase.setDataObserver(dataObserver);
    }

    boolean isConnected() {
        boolean connected = rtmqBase.isConnected();
        RtmqLogger.info("JNI isConnected: " + connected);
        return connected;
    }

    void init(String domain, String appId, String deviceCode, String clientId, String clientToken,
              String extra, Listener listener) {
        this.listener = listener;
        // The work runs later on the main looper, so the native client is not yet initialised when
        // init returns, although the listener is already set.
        handler.post(() -> {
            registerObservers();
            // When no platform id is configured, the ordinal of PlatformType.ANDROID is sent
            // instead.
            Integer platformId = AppConfig.getPlatformId();
            rtmqBase.init(
                    domain,
                    appId,
                    deviceCode,
                    clientId,
                    clientToken,
                    platformId == null ? PlatformType.ANDROID.ordinal() : platformId,
                    extra
            );
            // The client token is masked in this log line.
            RtmqLogger.info("JNI init, domain: " + domain
                    + ", appId: " + appId
                    + ", did: " + deviceCode
                    + ", uid: " + clientId
                    + ", token: ***"
                    + ", data: " + extra);
            RtmqLogger.info("JNI init, version: " + rtmqBase.getVersion());
        });
    }

    void exit() {
        rtmqBase.exit();
        RtmqLogger.info("JNI exit");
    }

    void enableHttpProtocol(boolean enable) {
        RtmqLogger.info("JNI enableHttpProtocol: " + enable);
        rtmqBase.enableHttpProtocol(enable);
    }

    public interface Listener {

        void onData(byte[] bytes, String traceId, String pipelineName);

        void onConnect(String cid, String clientToken);

        void onDisconnect(DisconnectInfo disconnectInfo);

        void onLog(int logLevel, String message);
    }
}
