/*
 * Wraps one native RtmqPush handle behind a lazily created singleton and exposes alias, tag,
 * push-info, message-open and start/stop operations. Every operation first checks isInit; when it
 * is false, the operation logs an error and returns false or does nothing. Boolean results are
 * true only for a non-null, successful response. Alias and tag queries report only through the
 * PushListener. registerListener attaches both observers to the native handle, so asynchronous
 * messages, notifications and logs reach the listener only after it succeeds.
 */
package com.renvivex.library.push.core;

import com.renvivex.library.push.internal.PushInfo;
import com.renvivex.library.push.internal.PushLog;
import com.renvivex.library.push.model.MessageModel;
import com.renvivex.library.push.model.NotificationModel;
import com.renvivex.rtmq.base.jni.BaseResponse;
import com.renvivex.rtmq.push.jni.AliasResponse;
import com.renvivex.rtmq.push.jni.IPushCallbackObserver;
import com.renvivex.rtmq.push.jni.IPushObserver;
import com.renvivex.rtmq.push.jni.RtmqPush;
import com.renvivex.rtmq.push.jni.TagResponse;

import java.util.Arrays;
import java.util.List;

class PushClient2 {
    /**
     * The single native handle for the process, created in the private constructor.
     */
    private final RtmqPush rtmqPush;
    /**
     * Package-visible so the observers can read it; it stays null until registerListener succeeds,
     * and PushObserver checks it before each forward.
     */
    PushListener listener;

    /**
     * Both observers keep this client so callbacks can reach the listener; registerListener hands
     * them to the native side.
     */
    private IPushObserver pushObserver = new PushObserver(this);
    private IPushCallbackObserver pushCallbackObserver = new PushCallbackObserver(this);

    /**
     * The holder class delays creating the instance, and so the native handle, until the first
     * call, and class initialization yields a single instance across threads.
     */
    static PushClient2 getInstance() {
        return InstanceHolder.instance;
    }

    boolean deleteAlias() {
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return false;
        }
        BaseResponse baseResponse = rtmqPush.deleteAlias();
        PushLog.logGatedInfo("JNI deleteAlias, response: " + baseResponse);
        // A null response counts as failure, as does any response whose isSuccessful is false.
        return baseResponse != null && baseResponse.isSuccessful();
    }

    void queryAlias() {
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return;
        }
        AliasResponse aliasResponse = rtmqPush.getAlias();
        // The alias is delivered only through the listener; with no listener or a null response,
        // it is only logged.
        if (listener != null && aliasResponse != null) {
            listener.onAlias(aliasResponse.alias);
        }
        PushLog.logGatedInfo("JNI getAlias, response: " + aliasResponse);
    }

    void queryTags() {
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return;
        }
        TagResponse tagResponse = rtmqPush.getTags();
        if (listener != null && tagResponse != null) {
            listener.onTags(tagResponse.tags);
        }
        PushLog.logGatedInfo("JNI getTags, response: " + tagResponse);
    }

    /**
     * Requires registerListener to have stored a listener first.
     */
    void notifyInitialized() {
        listener.onInitialized();
    }

    void resumePush() {
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return;
        }
        rtmqPush.resumePush();
        PushLog.logGatedInfo("JNI resumePush");
    }

    void stopPush() {
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return;
        }
        rtmqPush.stopPush();
        PushLog.logGatedInfo("JNI stopPush");
    }

    private PushClient2() {
        rtmqPush = new RtmqPush();
    }

    void registerListener(PushListener listener) {
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return;
        }
        // The observer is attached before the listener is stored, so a callback arriving in
        // between finds a null listener and is only logged by PushObserver.
        rtmqPush.setPushObserver(pushObserver);
        this.listener = listener;
        rtmqPush.setPushCallbackObserver(pushCallbackObserver);
    }

    boolean updatePushInfo(PushInfo pushInfo) {
        // A null PushInfo is rejected before the init check, so it returns false without logging.
        if (pushInfo == null) {
            return false;
        }
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return false;
        }
        BaseResponse baseResponse = rtmqPush.setPushInfo(pushInfo.toMap());
        PushLog.logGatedInfo("JNI setPushInfo: " + pushInfo.toString() + " with result: " + baseResponse);
        return baseResponse != null && baseResponse.isSuccessful();
    }

    boolean openMessage(long messageId) {
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return false;
        }
        BaseResponse baseResponse = rtmqPush.openMessage(messageId);
        PushLog.logGatedInfo("JNI openMessage, message id: " + messageId + ", response: " + baseResponse);
        return baseResponse != null && baseResponse.isSuccessful();
    }

    boolean setAlias(String alias) {
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return false;
        }
        BaseResponse baseResponse = rtmqPush.setAlias(alias);
        PushLog.logGatedInfo("JNI setAlias: " + alias + ", response: " + baseResponse);
        return baseResponse != null && baseResponse.isSuccessful();
    }

    boolean setTags(String[] tags) {
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return false;
        }
        BaseResponse baseResponse = rtmqPush.setTags(tags);
        PushLog.logGatedInfo("JNI setTags: " + Arrays.toString(tags) + ", response: " + baseResponse);
        return baseResponse != null && baseResponse.isSuccessful();
    }

    boolean cleanTags() {
        if (!rtmqPush.isInit()) {
            PushLog.logError("Push init fail!!!");
            return false;
        }
        BaseResponse baseResponse = rtmqPush.cleanTags();
        PushLog.logGatedInfo("JNI cleanTags, response: " + baseResponse);
        return baseResponse != null && baseResponse.isSuccessful();
    }

    public interface PushListener {
        void onAlias(String alias);

        void onTags(List<String> tags);

        void onNotification(NotificationModel notificationModel);

        void onMessage(MessageModel messageModel);

        void onInitialized();

        void onLog(int level, String log);
    }

    private static final class InstanceHolder {
        static final PushClient2 instance = new PushClient2();
    }
}
