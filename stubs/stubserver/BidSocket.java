/*
 * Part #5 of the backend stand-in: the strategic-project push socket, served with Java-WebSocket's
 * server on a loopback port. It answers {"event_type":"ping"} with the same (the pong), records
 * bindToGroup's gid per connection, and abort() pushes the abort message of a project to the
 * connections bound to its group.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BidSocket extends WebSocketServer {
    private final Map<WebSocket, String> groups = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public BidSocket() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts on a free port and returns the ws:// URL. */
    public String open() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return "ws://127.0.0.1:" + getPort();
    }

    /** True once a connection has bound to the group. */
    public boolean bound(String gid) {
        return groups.containsValue(gid);
    }

    /** Pushes the abort of the project to its group; returns how many got it. */
    public int abort(String globalId) {
        JsonObject data = new JsonObject();
        data.addProperty("status", "abort");
        data.addProperty("global_id", globalId);
        JsonObject message = new JsonObject();
        message.addProperty("event_type", "message");
        message.add("data", data);
        int sent = 0;
        for (Map.Entry<WebSocket, String> entry : groups.entrySet()) {
            if (entry.getValue().equals("STRATEGIC_PROJECT_ABORT_" + globalId) && entry.getKey().isOpen()) {
                entry.getKey().send(message.toString());
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        groups.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject json = new JsonParser().parse(message).getAsJsonObject();
        String event = json.has("event_type") ? json.get("event_type").getAsString() : "";
        if (event.equals("ping")) {
            conn.send("{\"event_type\":\"ping\"}");
        } else if (event.equals("bindToGroup")) {
            groups.put(conn, json.get("gid").getAsString());
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
