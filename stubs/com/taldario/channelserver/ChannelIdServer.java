/*
 * Stand-in for the game's channel-id server, on loopback: GET <path>?appid=A&p=P answers
 * {"channelId":N} for the app ids and packages it was given, and 404 for others.
 */
package com.taldario.channelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ChannelIdServer {
    private final HttpServer server;
    private final Map<String, Integer> channelIds;

    /** channelIds maps "appid:package" to the channel id; port 0 takes a free one. */
    public ChannelIdServer(int port, Map<String, Integer> channelIds) throws IOException {
        this.channelIds = channelIds;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<String, String>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                Integer channelId = ChannelIdServer.this.channelIds.get(query.get("appid") + ":" + query.get("p"));
                byte[] body = (channelId == null ? "{}" : "{\"channelId\":" + channelId + "}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(channelId == null ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** The URL PlatformInstance.loadChannelUrl takes, ending in "?appid=". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/getChannelId/117/37wan/?appid=";
    }

    public void stop() {
        server.stop(0);
    }
}
