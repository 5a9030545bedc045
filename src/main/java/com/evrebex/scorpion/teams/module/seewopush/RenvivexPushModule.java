/*
 * Bridges a push message channel to React Native so JS can set an alias or a tag, pause or resume
 * delivery, and query the connection and notification permission. The module registers on the
 * EventBus, where a PushConnectionEvent updates mIsConnected and is forwarded to JS, a
 * PushOperationEvent settles the pending alias or tag promise, and a PushNotificationEvent passes
 * a notification's extra data to JS. Most actions do nothing until mIsConnected is true, which a
 * connection event or isPushConnected sets. Only one alias promise and one tag promise are held at
 * a time; a newer call overwrites the stored promise and value.
 */
package com.evrebex.scorpion.teams.module.seewopush;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.evrebex.scorpion.teams.module.log.RNLog;
import com.evrebex.scorpion.teams.module.seewopush.event.PushConnectionEvent;
import com.evrebex.scorpion.teams.module.seewopush.event.PushNotificationEvent;
import com.evrebex.scorpion.teams.module.seewopush.event.PushOperationEvent;
import com.evrebex.scorpion.teams.util.RnEventSender;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.renvivex.library.mc.McSdk;
import com.renvivex.library.push.PushFacade;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 对接消息通道（RenvivexPush）的 RN 模块
 */
public class RenvivexPushModule extends ReactContextBaseJavaModule {

    private final static String TAG = "RenvivexPush";
    private static final String MODULE_NAME = "RenvivexPush";
    //通道连接状态改变
    private static final String EVENT_ON_PUSH_SERVICE_CONNECTION_CHANGED = "onPushServiceConnectionChanged";
    //通知打开的反馈
    public final static String EVENT_ON_PUSH_SERVICE_NOTIFICATION_OPENED = "onPushServiceNotificationOpened";
    /**
     * 收到消息
     */
    public static final String EVENT_ON_MESSAGE_OPENED = "ON_MESSAGE_OPENED";

    /**
     * Promise of the latest setAlias call, kept until an ALIAS operation event arrives and then
     * cleared.
     */
    private Promise mSetAliasPromise;
    private Promise mSetTagPromise;
    /**
     * Alias last requested, compared with the value carried by the ALIAS event to decide between
     * true and false.
     */
    private String mLastSetAlias;
    private String mLastSetTag;
    /**
     * Gate for resumePush, stopPush, setAlias and setTags; also decides in
     * onCatalystInstanceDestroy whether McSdk.destroy runs.
     */
    private boolean mIsConnected; //记录通道是否连上

    public RenvivexPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mIsConnected = false;
        // Needed for the onEventMainThread handlers below to receive events;
        // onCatalystInstanceDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 定义需要注入到 JS 环境的常量
     *
     * @return 常量
     */
    @Override
    public Map<String, Object> getConstants() {
        // Gives JS the event names that RnEventSender uses below, so JS can subscribe by constant.
        Map<String, Object> constants = new HashMap<>();
        constants.put("ON_PUSH_SERVICE_CONNECTION_CHANGED", EVENT_ON_PUSH_SERVICE_CONNECTION_CHANGED);
        constants.put("ON_PUSH_SERVICE_NOTIFICATION_OPENED", EVENT_ON_PUSH_SERVICE_NOTIFICATION_OPENED);
        return constants;
    }

    @ReactMethod
    public void connectPushService(String appId, String appKey, String bepUrl, ReadableMap mode) {
        // 空实现，不做任何处理
    }

    /**
     * 只输出日志，不会断开连接; the promise resolves at once
     */
    @ReactMethod
    public void disconnectPushService(Promise promise) {
        RNLog.i(TAG, "disconnect push service");
        promise.resolve(null);
    }

    /**
     * 恢复对服务器下发消息的处理
     */
    @ReactMethod
    public void resumePush() {
        // Without a connection the call only logs and returns; JS gets no callback either way.
        if (!mIsConnected) {
            RNLog.w(TAG, "calling resumePush before connection is established...abort action!");
            return;
        }
        PushFacade.resume();
    }

    /**
     * 停止对服务器下发消息的处理
     */
    @ReactMethod
    public void stopPush() {
        if (!mIsConnected) {
            RNLog.w(TAG, "calling stopPush before connection is established...abort action!");
            return;
        }
        PushFacade.pause();
    }

    /**
     * 设置用户别名，结果在收到别名操作事件后返回
     */
    @ReactMethod
    public void setAlias(String string, Promise promise) {
        // When not connected the promise resolves false at once and no alias state is stored.
        if (!mIsConnected) {
            RNLog.w(TAG, "calling setAlias before connection is established...abort action!");
            promise.resolve(false);
            return;
        }

        RNLog.i(TAG, "will setAlias to " + string);
        // An empty or null alias clears the stored state, stops the push service and resolves true
        // at once without waiting for an event.
        if (string == null || TextUtils.isEmpty(string)) {
            mLastSetAlias = null;
            mSetAliasPromise = null;
            PushFacade.stop();
            promise.resolve(true);
            return;
        }
        // Stored before the SDK call so the later ALIAS event can be matched: setAlias("u1")
        // resolves true only if the event carries "u1".
        mLastSetAlias = string;
        mSetAliasPromise = promise;
        PushFacade.setAlias(string);
    }

    /**
     * 设置用户标签（只支持单个标签），结果在收到标签操作事件后返回
     */
    @ReactMethod
    public void setTags(String string, Promise promise) {
        if (!mIsConnected) {
            RNLog.w(TAG, "calling setTags before connection is established...abort action!");
            promise.resolve(false);
            return;
        }

        RNLog.i(TAG, "will setTags to " + string);
        if (string == null || TextUtils.isEmpty(string)) {
            mLastSetTag = null;
            mSetTagPromise = null;
            PushFacade.clearTags();
            promise.resolve(true);
            return;
        }

        // One tag is wrapped in a set. PushOperationReceiver joins the tags it gets back with
        // spaces, so {"x"} comes back as "x" and resolves true, while {"x","y"} comes back as "x
        // y" and resolves false.
        HashSet<String> temp = new HashSet<>();
        temp.add(string);

        mLastSetTag = string;
        mSetTagPromise = promise;
        PushFacade.setTags(temp);
    }

    /**
     * 判断消息通道服务当前是否连接
     */
    @ReactMethod
    public void isPushConnected(Promise promise) {
        // Reads the state from McSdk and also refreshes mIsConnected, so this call alone can open
        // the gate for the other methods.
        boolean connect = McSdk.isConnected();
        mIsConnected = connect;
        RNLog.i(TAG, "connected state is = " + connect);
        promise.resolve(connect);
    }

    /**
     * （Android Only）判断是否获取推送权限,返回 Promise
     */
    @ReactMethod
    public void hasPushPermission(Promise promise) {
        // Reports whether notifications are enabled for the app as a whole.
        boolean hasOpenPush = NotificationManagerCompat.from(getReactApplicationContext()).areNotificationsEnabled();
        RNLog.i(TAG, "check has push permission result = " + hasOpenPush);
        promise.resolve(hasOpenPush);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        EventBus.getDefault().unregister(this);
        // The SDK is destroyed only if the last known state was connected.
        if (mIsConnected) {
            McSdk.destroy();
        }
    }

    /**
     * Runs on the main thread for each connection event from RenvivexPushReceiver and sends the
     * state to JS every time, even if it has not changed.
     */
    public void onEventMainThread(PushConnectionEvent event) {
        RNLog.d(TAG, "receive push connection changed event: " + event.connected);
        mIsConnected = event.connected;
        RnEventSender.sendBoolean(getReactApplicationContext(), EVENT_ON_PUSH_SERVICE_CONNECTION_CHANGED, mIsConnected);
        if (mIsConnected) {
            RNLog.i(TAG, "receive push connected ");
        }
    }

    public void onEventMainThread(PushOperationEvent event) {
        RNLog.d(TAG, "receive push operation event: " + event.type);
        RNLog.d(TAG, "receive push operation value: " + event.value);
        switch (event.type) {
            case TAG:
                // A result is settled only when a promise is pending and a value was requested;
                // other events are ignored. The promise is cleared after resolving so a repeat
                // event cannot settle it twice, but mLastSetTag stays.
                if (mSetTagPromise != null && !TextUtils.isEmpty(mLastSetTag)) {
                    mSetTagPromise.resolve(TextUtils.equals(event.value, mLastSetTag));
                    mSetTagPromise = null;
                }
                break;
            case ALIAS:
                // Same matching as for tags: true only when the event's alias equals the alias
                // last requested.
                if (mSetAliasPromise != null && !TextUtils.isEmpty(mLastSetAlias)) {
                    mSetAliasPromise.resolve(TextUtils.equals(event.value, mLastSetAlias));
                    mSetAliasPromise = null;
                }
                break;
        }
    }

    /**
     * 通知打开事件，把附加数据发给 js
     */
    public void onEventMainThread(PushNotificationEvent event) {
        // Forwards to JS the extra string that RenvivexPushReceiver posts when a notification is
        // opened.
        RnEventSender.sendString(getReactApplicationContext(), EVENT_ON_PUSH_SERVICE_NOTIFICATION_OPENED, event.extra);
    }

}
