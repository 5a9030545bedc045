// Stand-in for the Socket.IO server the JS side points SocketNative at: a local server on 127.0.0.1
// speaking Engine.IO 3 / Socket.IO 2 over WebSocket (what io.socket:socket.io-client 1.0.x talks).
// It opens sessions, answers pings and namespace connects, emits the events a test gives it (with or
// without an ack id), records the acks and events clients send, and can drop every connection.
package com.evrebex.scorpion.teams.stubs;

import org.json.JSONArray;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class SocketIoServer implements Closeable {
    private MockWebServer server;
    private int port;
    /** Open sockets, each with the namespaces it joined ("/" always). */
    private final Map<WebSocket, List<String>> sockets = new ConcurrentHashMap<>();
    private final AtomicInteger sessions = new AtomicInteger();
    private final AtomicInteger ackIds = new AtomicInteger();
    /** Acks received, "id:payload" (e.g. "1:[0]"). */
    public final List<String> acks = new CopyOnWriteArrayList<>();
    /** Packets received from clients other than pings and acks, as sent. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public SocketIoServer() throws IOException {
        // A port given up front makes MockWebServer bind with SO_REUSEADDR, so a restart can take it again.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        listen();
    }

    private void listen() throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Session());
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** Base URL for connectSocket; a namespace is its path. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Number of sessions opened so far (a reconnect opens a new one). */
    public int sessionsOpened() {
        return sessions.get();
    }

    /** Sends an event to every socket in the namespace; returns the ack id asked for, or -1. */
    public int emit(String namespace, String event, Object data, boolean wantAck) {
        int id = wantAck ? ackIds.incrementAndGet() : -1;
        String packet = "42" + (namespace.equals("/") ? "" : namespace + ",") + (wantAck ? id : "")
                + new JSONArray().put(event).put(data);
        for (Map.Entry<WebSocket, List<String>> e : sockets.entrySet()) {
            if (e.getValue().contains(namespace)) e.getKey().send(packet);
        }
        return id;
    }

    /** Cuts every connection as a crashing server would, then listens again on the same port. */
    public void dropConnections() throws IOException {
        close();
        listen();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
        sockets.clear();
    }

    private class Session extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            List<String> namespaces = new CopyOnWriteArrayList<>();
            namespaces.add("/");
            sockets.put(webSocket, namespaces);
            webSocket.send("0{\"sid\":\"s" + (sessions.get() + 1)
                    + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
            webSocket.send("40");
            sessions.incrementAndGet();   // counted once the handshake is sent, so an emit that waits for it follows it
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (text.startsWith("2")) {
                webSocket.send("3" + text.substring(1));
            } else if (text.startsWith("40/")) {
                String namespace = text.substring(2).split(",")[0];
                List<String> namespaces = sockets.get(webSocket);
                if (namespaces != null) namespaces.add(namespace);
                webSocket.send("40" + namespace);
            } else if (text.startsWith("43")) {
                String body = text.substring(2);
                if (body.startsWith("/")) body = body.substring(body.indexOf(',') + 1);
                int bracket = body.indexOf('[');
                acks.add(body.substring(0, bracket) + ":" + body.substring(bracket));
            } else {
                received.add(text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    }
}
