package com.custom.starter;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * A plain HTTP server on the loopback address, for the app's network calls in tests.
 */
public final class LocalServer implements AutoCloseable {

    private final HttpServer server;

    public LocalServer(HttpHandler handler) throws IOException {
        // Port 0 asks the system for a free port, and url reads the actual port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        // A thread pool means a handler that blocks, as in a stalled download, does not hold up
        // other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Answers every request with this status and body. */
    public static LocalServer serving(int status, byte[] body) throws IOException {
        return new LocalServer(exchange -> {
            // A length of 0, as for an empty body, makes HttpServer use chunked encoding rather
            // than a fixed length.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // stop(0) closes at once without waiting for open exchanges to finish.
        server.stop(0);
    }
}
