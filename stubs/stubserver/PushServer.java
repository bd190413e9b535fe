/*
 * The stand-in for the server push service: a WebSocket server (Java-WebSocket) on 127.0.0.1.
 * It answers each ping with a ping (sending one first when a client connects), keeps the groups
 * that clients bind to with bindToGroup, and pushes messages to a group's clients.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PushServer extends WebSocketServer {

    private static final String PING = "{\"event_type\":\"ping\"}";
    private final Map<String, Set<WebSocket>> groups = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public PushServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts it and waits until it listens; returns its ws:// URL. */
    public String startAndWait() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return "ws://127.0.0.1:" + getPort();
    }

    /** Sends {"event_type":"message","data":data} to each client bound to the group; returns how many. */
    public int push(String gid, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("event_type", "message");
        message.add("data", data);
        int sent = 0;
        for (WebSocket socket : groups.getOrDefault(gid, Set.of())) {
            if (socket.isOpen()) {
                socket.send(message.toString());
                sent++;
            }
        }
        return sent;
    }

    /** How many open clients are bound to the group. */
    public int members(String gid) {
        return (int) groups.getOrDefault(gid, Set.of()).stream().filter(WebSocket::isOpen).count();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(PING);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject json = new JsonParser().parse(message).getAsJsonObject();
        String type = json.has("event_type") ? json.get("event_type").getAsString() : "";
        if (type.equals("ping")) {
            conn.send(PING);
        } else if (type.equals("bindToGroup") && json.has("gid")) {
            groups.computeIfAbsent(json.get("gid").getAsString(), k -> ConcurrentHashMap.newKeySet()).add(conn);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (Set<WebSocket> members : groups.values()) {
            members.remove(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
