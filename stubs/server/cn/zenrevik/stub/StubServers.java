package cn.zenrevik.stub;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.zenrevik.stub.push.PushStub;
import cn.zenrevik.stub.update.UpdateStub;
import cn.zenrevik.stub.catalog.CatalogStub;
import cn.zenrevik.stub.cyan.CyanServer;

/**
 * Stand-in for the app's servers: one HTTP server on 127.0.0.1:80 (stubs/hosts sends every host name the
 * app uses there) that hands each request to the stand-in registered for its Host header.
 * Loaded outside Robolectric's sandboxes (AppTestRunner), so one server and its state serve the whole JVM.
 */
public final class StubServers {
    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<String, HttpHandler>();
    private static HttpServer server;

    private StubServers() {
    }

    /** Routes requests for this host name to the handler. */
    public static void register(String host, HttpHandler handler) {
        HOSTS.put(host, handler);
    }

    /** Opens a port. */
    private interface Binder<T> {
        T bind() throws IOException;
    }

    /**
     * Another JVM on this machine (a second test run, the launcher) may hold the ports: wait for it, up to
     * ten minutes, so runs take turns instead of failing.
     */
    private static <T> T waitFor(Binder<T> binder) throws IOException {
        long end = System.currentTimeMillis() + 600000;
        boolean told = false;
        while (true) {
            try {
                return binder.bind();
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                if (!told) {
                    told = true;
                    System.err.println("stand-ins: waiting for a port another process holds (" + e.getMessage() + ")");
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        register(UpdateStub.HOST, new UpdateStub());
        CatalogStub.register();
        CyanServer.register();
        final InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80);
        HttpServer http = waitFor(() -> HttpServer.create(address, 50));
        // after port 80: a JVM that held it also held the push port, and lets both go
        waitFor(() -> {
            PushStub.start();
            return null;
        });
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":\\d+$", "");
                HttpHandler handler = HOSTS.get(host);
                try {
                    if (handler == null) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        handler.handle(exchange);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        server = http;
    }
}
