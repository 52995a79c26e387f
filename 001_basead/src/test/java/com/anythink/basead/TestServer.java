/*
 * Tests point the SDK at url(...) and read what arrived: each /tk request is gunzipped, parsed as
 * JSON and queued with its method and headers, for next() and awaitTypes to take on the test
 * thread. status and image are volatile so a test can change them between requests.
 */
package com.anythink.basead;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * The ad servers on 127.0.0.1: /tk takes tracking requests and answers with status, /image.png
 * serves image.
 */
public class TestServer {
    public final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    public volatile int status = 200;
    public volatile byte[] image = new byte[0];
    private final HttpServer server;

    public static class Request {
        public final String method;
        public final Headers headers;
        public final JSONObject body;

        Request(String method, Headers headers, JSONObject body) {
            this.method = method;
            this.headers = headers;
            this.body = body;
        }
    }

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads the one it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Request bodies must be gzip; anything else throws here, before a request is
                // queued or a status sent.
                byte[] body = new GZIPInputStream(exchange.getRequestBody()).readAllBytes();
                try {
                    requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestHeaders(),
                            new JSONObject(new String(body, StandardCharsets.UTF_8))));
                } catch (Exception e) {
                    // A body that is not JSON is rethrown as IOException, so it is not queued and
                    // no status is sent.
                    throw new IOException(e);
                }
                // A length of -1 sends the status with no response body.
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.createContext("/image.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Sends the bytes held when the request arrives, with their exact length.
                exchange.sendResponseHeaders(200, image.length);
                exchange.getResponseBody().write(image);
                exchange.close();
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public Request next() throws InterruptedException {
        // Waits up to 10 seconds, then fails the test rather than returning null.
        Request request = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    /**
     * The tracking events that came until each of these types did, by type.
     */
    public Map<Integer, JSONObject> awaitTypes(int... types) throws Exception {
        Map<Integer, JSONObject> byType = new HashMap<>();
        for (int type : types) {
            // Reads requests until this type has been seen; bodies of other types are kept too,
            // and a later body replaces an earlier one of the same type. E.g. awaitTypes(1, 5)
            // with arrivals 1, 2, 5 returns types 1, 2 and 5.
            while (!byType.containsKey(type)) {
                JSONObject body = next().body;
                byType.put(body.getInt("tk_type"), body);
            }
        }
        return byType;
    }

    public void stop() {
        // Delay 0 stops the server at once.
        server.stop(0);
    }
}
