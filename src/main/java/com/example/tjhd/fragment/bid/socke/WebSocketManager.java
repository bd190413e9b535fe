/*
 * Keeps one shared WebSocket connection per process through a lazily created singleton and passes
 * messages on to a listener. Server messages whose event_type is "ping" are treated as heartbeat
 * replies and refresh lastPongTime; all others go to the listener. A heartbeat on the main-thread
 * handler sends a ping every 5 seconds and forces a reconnect after 45 seconds without a reply.
 * Closes and errors that were not requested schedule reconnects with exponential backoff, and
 * disconnect stops all of this. Socket callbacks run on the library's thread while timers run on
 * the main thread, and both touch client, isConnected and lastPongTime.
 */
package com.example.tjhd.fragment.bid.socke;

import android.os.Handler;
import android.os.Looper;

import com.example.utils.LogUtil;
import com.example.utils.Utils_Json;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager {

    private static volatile WebSocketManager instance;

    private WebSocketClient client;
    private String url;
    private volatile boolean isConnected = false;
    private volatile boolean isManualClose = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable heartbeatTask;

    private long lastPongTime = 0;
    private WebSocketListener listener;

    // 重连次数
    private int retryCount = 0;
    /**
     * Reconnect attempts stop once retryCount reaches this value; only a successful onOpen resets
     * the count to zero.
     */
    private static final int MAX_RETRY = 20;

    public interface WebSocketListener {
        void onMessage(String message);
        void onOpen();
        void onClose();
        void onError(Exception e);
    }

    public static WebSocketManager getInstance() {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * 建立连接
     */
    public synchronized void connect(String url, WebSocketListener listener) {
        // An already open connection is kept as it is, even if a different url or listener is
        // passed.
        if (isConnected && client != null && client.isOpen()) return;

        this.url = url;
        this.listener = listener;
        this.isManualClose = false;

        try {
            if (client != null) {
                WebSocketClient old = client;
                // The field is cleared before the old client is closed, so the old client's
                // callbacks see that they are stale and neither reset state nor reconnect.
                client = null;
                try {
                    old.close();
                } catch (Exception ignored) {}
            }
            client = new WebSocketClient(URI.create(url)) {

                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    // A client that opens after it has been replaced closes itself right away.
                    if (WebSocketManager.this.client != this) {
                        close();
                        return;
                    }
                    isConnected = true;
                    retryCount = 0;
                    lastPongTime = System.currentTimeMillis();
                    startHeartbeat();
                    // Inside this anonymous class, listener refers to the argument of this connect
                    // call, so each client reports to the listener it was created with.
                    if (listener != null) listener.onOpen();
                }

                @Override
                public void onMessage(String message) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(message);
                    } catch (JSONException e) {

                    }
                    String event_type = Utils_Json.getStrVal(jsonObject, "event_type");
                    if(event_type.equals("ping")){
                        // 记录服务端返回pong时间
                        lastPongTime = System.currentTimeMillis();
                    }else{
                        if (listener != null) listener.onMessage(message);
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    if (WebSocketManager.this.client == this) {
                        isConnected = false;
                        stopHeartbeat();
                    }
                    // The listener is told about the close even for a stale client; only the
                    // current one resets state and may reconnect.
                    if (listener != null) listener.onClose();
                    if (!isManualClose && WebSocketManager.this.client == this) WebSocketManager.this.reconnect();
                }

                @Override
                public void onError(Exception ex) {
                    if (WebSocketManager.this.client != this) return;
                    isConnected = false;
                    if (listener != null) listener.onError(ex);
                    if (!isManualClose) WebSocketManager.this.reconnect();
                }
            };

            client.connect();

        } catch (Exception e) {
            if (listener != null) listener.onError(e);
        }
    }

    /**
     * 心跳机制
     */
    private void startHeartbeat() {
        stopHeartbeat();

        heartbeatTask = new Runnable() {
            @Override
            public void run() {
                if (!isConnected || client == null) return;

                try {
                    // 发送ping心跳包
                    LogUtil.e("ws_ping","{\"event_type\":\"ping\"}");
                    client.send("{\"event_type\":\"ping\"}");

                    // 超过45秒未收到pong视为死链
                    long diff = System.currentTimeMillis() - lastPongTime;
                    // 3 * 15 * 1000 = 45000 ms; with lastPongTime set on open, the earliest the
                    // check can trigger is the tick 50 seconds after opening.
                    if (diff > 3 * 15 * 1000) {
                        forceReconnect();
                        return;
                    }

                } catch (Exception e) {
                    forceReconnect();
                    return;
                }

                // The task re-posts itself only when the check passes, so a forced reconnect ends
                // the loop.
                handler.postDelayed(this, 5 * 1000);
            }
        };

        handler.postDelayed(heartbeatTask, 5 * 1000);
    }

    private void stopHeartbeat() {
        if (heartbeatTask != null) {
            handler.removeCallbacks(heartbeatTask);
        }
    }

    /**
     * 指数退避
     */
    private void reconnect() {
        if (isManualClose) return;

        // Delay doubles per attempt: retryCount 0 gives 1000 ms, 4 gives 16000 ms, and 5 would
        // give 32000 ms, which the cap lowers to 30000 ms.
        if (retryCount >= MAX_RETRY) return;

        int delay = (int) Math.min(
                30000,
                1000 * Math.pow(2, retryCount)
        );

        retryCount++;

        handler.postDelayed(() -> {
            connect(url, listener);
        }, delay);
    }

    private void forceReconnect() {
        try {
            if (client != null) {
                WebSocketClient old = client;
                // Nulling the field first makes the old client's onClose treat itself as stale, so
                // only the reconnect below is scheduled.
                client = null;
                old.close();
            }
        } catch (Exception ignored) {}

        isConnected = false;
        reconnect();
    }

    /**
     * 发送消息
     */
    public void send(String message) {
        // Messages sent while disconnected or reconnecting are dropped, not queued.
        if (client != null && isConnected) {
            client.send(message);
        }
    }

    /**
     * 正常关闭
     */
    public void disconnect() {
        isManualClose = true;
        isConnected = false;

        stopHeartbeat();
        // Removing every callback also cancels reconnects that are already scheduled, not only the
        // heartbeat.
        handler.removeCallbacksAndMessages(null);

        try {
            if (client != null) {
                // Closing completes on the socket thread; by the time onClose runs the field is
                // null, so isManualClose and the identity check both keep it from reconnecting.
                client.close();
                client = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
