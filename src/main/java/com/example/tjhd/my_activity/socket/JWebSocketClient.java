/*
 * Extends Java-WebSocket's WebSocketClient with empty callbacks, so a subclass or anonymous
 * instance overrides only the events it needs.
 */
package com.example.tjhd.my_activity.socket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/** The server push connection; callers override onMessage. */
public class JWebSocketClient extends WebSocketClient {

    /**
     * Only stores the URI; the library's connect() opens the connection.
     */
    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
