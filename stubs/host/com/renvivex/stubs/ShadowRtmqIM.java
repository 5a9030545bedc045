// Stand-in for the rtmq IM native library (JNI, lib rtmq_im): a Robolectric shadow of
// com.renvivex.rtmq.im.jni.RtmqIM backed by an in-memory IM server. Rooms keep their members; a text
// sent to a room reaches every other logged-in member. The app's RtmqIM is one client; tests add
// others with peer(). Callbacks to the app come asynchronously on the main looper.
package com.renvivex.stubs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvivex.rtmq.base.jni.BaseResponse;
import com.renvivex.rtmq.base.jni.RtmqContext;
import com.renvivex.rtmq.im.jni.BaseContent;
import com.renvivex.rtmq.im.jni.IIMObserver;
import com.renvivex.rtmq.im.jni.IMMessage;
import com.renvivex.rtmq.im.jni.JoinRoomResponse;
import com.renvivex.rtmq.im.jni.RtmqIM;
import com.renvivex.rtmq.im.jni.SendMessageResponse;
import com.renvivex.rtmq.im.jni.TextContent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every RtmqIM instance shares one static server state, so rooms, passwords, the message counter
 * and the app client outlive any single instance until reset(). Once a room has a non-null
 * password stored, a join with any other password gets 403, and that password stays after all
 * members quit. Sending needs a logged-in client inside the room: it takes the next id from a
 * counter that reset() leaves running, fills a missing sender with the client's uid and hands one
 * copy to each other member, not back to the sender. Login succeeds only after InitIM, with a
 * non-empty uid and auth.
 */
@Implements(RtmqIM.class)
public class ShadowRtmqIM {
    private static final int NOT_LOGGED_IN = 401;
    private static final int REFUSED = 403;
    private static final int NOT_IN_ROOM = 404;
    private static final int NOT_MUTE = 1;

    private static final Map<Long, Set<Client>> rooms = new HashMap<>();
    private static final Map<Long, String> roomPasswords = new HashMap<>();
    private static final Client app = new Client();
    private static IIMObserver observer;
    private static boolean initialized;
    private static long sequence;

    /** A client of the in-memory server: the app's RtmqIM, or a peer made by a test. */
    public static class Client {
        String uid;
        /** What a peer received. */
        public final List<IMMessage> received = Collections.synchronizedList(new ArrayList<>());

        void deliver(IMMessage message) {
            if (this != app) {
                received.add(message);
            } else if (observer != null) {
                RtmqContext context = new RtmqContext(trace(), "im");
                post(() -> observer.onIMMessageCallback(message, context));
            }
        }

        public synchronized JoinRoomResponse join(long roomId, String password) {
            if (uid == null) return new JoinRoomResponse(NOT_LOGGED_IN, trace(), 0);
            String roomPassword = roomPasswords.get(roomId);
            if (roomPassword != null && !roomPassword.equals(password)) return new JoinRoomResponse(REFUSED, trace(), 0);
            roomPasswords.put(roomId, password);
            rooms.computeIfAbsent(roomId, id -> new LinkedHashSet<>()).add(this);
            return new JoinRoomResponse(0, trace(), NOT_MUTE);
        }

        public synchronized BaseResponse quit(long roomId) {
            Set<Client> members = rooms.get(roomId);
            return new BaseResponse(members != null && members.remove(this) ? 0 : NOT_IN_ROOM, trace());
        }

        public synchronized SendMessageResponse send(IMMessage message) {
            if (uid == null) return new SendMessageResponse(NOT_LOGGED_IN, trace(), 0);
            Set<Client> members = rooms.get(message.roomId);
            if (members == null || !members.contains(this)) return new SendMessageResponse(NOT_IN_ROOM, trace(), 0);
            IMMessage delivered = copy(message);
            delivered.msgId = ++sequence;
            if (delivered.fromId == null) delivered.fromId = uid;
            for (Client member : new ArrayList<>(members)) {
                if (member != this) member.deliver(delivered);
            }
            return new SendMessageResponse(0, trace(), delivered.msgId);
        }

        /** A peer sends a text message to a room. */
        public SendMessageResponse sendText(long roomId, String text) {
            return send(build(new TextContent(text), roomId, uid));
        }
    }

    /** Another client, logged in as uid. */
    public static Client peer(String uid) {
        Client client = new Client();
        client.uid = uid;
        return client;
    }

    private static String trace() {
        return "trace-" + System.nanoTime();
    }

    private static IMMessage build(BaseContent content, long roomId, String fromId) {
        IMMessage message = new IMMessage();
        message.content = content;
        message.roomId = roomId;
        message.fromId = fromId;
        return message;
    }

    private static IMMessage copy(IMMessage m) {
        IMMessage c = build(m.content, m.roomId, m.fromId);
        c.msgType = m.msgType;
        c.fromName = m.fromName;
        return c;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Implementation
    protected void setIMObserver(IIMObserver imObserver) {
        observer = imObserver;
    }

    @Implementation
    protected void SetDbPath(String dbPath) {
    }

    @Implementation
    protected void SetIMFeatureAndMode(int feature, int mode) {
    }

    @Implementation
    protected void InitIM() {
        initialized = true;
    }

    /** The server takes any uid with an auth payload, once IM is initialised. */
    @Implementation
    protected void Login(String uid, String pwd, String auth) {
        final int code = !initialized || TextUtils.isEmpty(uid) || TextUtils.isEmpty(auth) ? NOT_LOGGED_IN : 0;
        if (code == 0) app.uid = uid;
        post(() -> {
            if (observer != null) observer.onLoginStatusCallback(code);
        });
    }

    @Implementation
    protected void Logout() {
        synchronized (app) {
            for (Set<Client> members : rooms.values()) members.remove(app);
            app.uid = null;
        }
        post(() -> {
            if (observer != null) observer.onLogoutStatusCallback(0);
        });
    }

    @Implementation
    protected TextContent CreateTextContent(String text) {
        return new TextContent(text);
    }

    @Implementation
    protected IMMessage BuildRoomMessage(BaseContent content, long roomId) {
        return build(content, roomId, app.uid);
    }

    @Implementation
    protected SendMessageResponse SendIMMessage(IMMessage message) {
        return app.send(message);
    }

    @Implementation
    protected JoinRoomResponse JoinRoom(long roomId, String password, String ext) {
        return app.join(roomId, password);
    }

    @Implementation
    protected BaseResponse QuitRoom(long roomId) {
        return app.quit(roomId);
    }

    /** Between tests the server is emptied; the app keeps its observer, set once by ImClient. */
    @Resetter
    public static void reset() {
        rooms.clear();
        roomPasswords.clear();
        app.uid = null;
        initialized = false;
    }
}
