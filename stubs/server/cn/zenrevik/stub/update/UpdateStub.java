package cn.zenrevik.stub.update;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the Umeng update server (host update.umeng.example, asked by the update SDK stand-in
 * com.umeng.update.UmengUpdateAgent): GET /check?package=..&version_code=N answers, as properties text, update=Yes with the
 * latest version of that package (data/update.properties) when it is newer than N, else update=No.
 */
public final class UpdateStub implements HttpHandler {
    public static final String HOST = "update.umeng.example";
    static final String DATA = "stubs/server/data/update.properties";

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!"/check".equals(exchange.getRequestURI().getPath()) || !query.containsKey("version_code")) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        Properties data = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        String pkg = query.get("package");
        String latest = data.getProperty(pkg + ".version_code");
        StringBuilder answer = new StringBuilder();
        if (latest != null && Integer.parseInt(latest) > Integer.parseInt(query.get("version_code"))) {
            answer.append("update=Yes\nversion_code=").append(latest)
                    .append("\nversion=").append(data.getProperty(pkg + ".version"))
                    .append("\nupdate_log=").append(data.getProperty(pkg + ".update_log", ""))
                    .append("\npath=").append(data.getProperty(pkg + ".path", "")).append('\n');
        } else {
            answer.append("update=No\n");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
