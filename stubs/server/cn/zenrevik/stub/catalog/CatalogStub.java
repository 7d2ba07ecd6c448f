package cn.zenrevik.stub.catalog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

import cn.zenrevik.stub.StubServers;
import cn.zenrevik.stub.catalog.CatalogData.Book;
import cn.zenrevik.stub.catalog.CatalogData.Category;
import cn.zenrevik.stub.catalog.CatalogData.Chapter;
import cn.zenrevik.tingshuls.util.Base64Util;
import cn.zenrevik.tingshuls.util.ByteCipher;

/**
 * Stand-in for the catalog servers the app talks to (on StubServers, 127.0.0.1:80, by host name):
 * - service.sample-media.example: getlist.v31.php act=catlist|cat|detail, search.v3.php act=q|expand
 *   (JSON with ret, sign, total and list; optional paging pn = page from 0, ps = page size);
 * - mobi.sample-media.example: mobi.s?f=app&q=Base64(ByteCipher(query)), type=convert_url2
 *   (url/format/sig/bitrate lines) and type=ipdomain (RESULT/IP/DOMAIN lines in GBK);
 * - cdn.sample-media.example: /files/audio/<rid>.mp3 and /files/res/<key>/<file> (silent MP3 as
 *   long as the chapter, Range answered with 206), covers and icons as plain PNG placeholders;
 * - stats.example: /applog/*.php form posts, recorded in posts().
 * Every answer is computed from the request and data/catalog.txt.
 */
public final class CatalogStub {
    /** The secrets the app and this server share (UrlBuilder's keys). */
    private static final byte[] CIPHER_KEY = "YOUR_CIPHER_KEY".getBytes();
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final List<Map<String, String>> POSTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static CatalogData data;

    private CatalogStub() {
    }

    /** Starts the shared server, with these hosts (once per JVM). */
    public static void start() throws IOException {
        StubServers.start();
    }

    /** Loads the data and registers the catalog hosts; StubServers.start() calls it. */
    public static synchronized void register() throws IOException {
        if (data == null) {
            data = CatalogData.load();
            StubServers.register("service.sample-media.example", CatalogStub::service);
            StubServers.register("mobi.sample-media.example", CatalogStub::mobi);
            StubServers.register("cdn.sample-media.example", CatalogStub::cdn);
            StubServers.register("stats.example", CatalogStub::stats);
        }
    }

    /** The stats posts received so far: the form fields, plus _path and _body. */
    public static List<Map<String, String>> posts() {
        synchronized (POSTS) {
            return new ArrayList<Map<String, String>>(POSTS);
        }
    }

    /** Waits up to timeoutMs for a post with this act among the posts from index from on; null if none came. */
    public static Map<String, String> awaitPost(String act, int from, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            List<Map<String, String>> posts = posts();
            for (Map<String, String> post : posts.subList(Math.min(from, posts.size()), posts.size())) {
                if (act.equals(post.get("act"))) {
                    return post;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    // ---- service: lists, search, detail (JSON)

    private static void service(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        String act = p.getOrDefault("act", "");
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if (path.endsWith("/getlist.v31.php") && act.equals("catlist")) {
            int id = intParam(p, "id");
            for (Category c : data.categories.values()) {
                if (c.parentId == id) {
                    list.add(obj("Id", c.id, "Name", c.name, "Type", c.type,
                            "Count", data.booksUnder(c.id).size(), "Img", c.img));
                }
            }
        } else if (path.endsWith("/getlist.v31.php") && act.equals("cat")) {
            List<Book> books = data.booksUnder(intParam(p, "id"));
            String type = p.getOrDefault("type", "hot");
            if (type.equals("hot")) {
                books.sort(Comparator.comparingInt((Book b) -> b.lisCount).reversed());
            } else if (type.equals("new")) {
                books.sort(Comparator.comparing((Book b) -> b.create).reversed());
            }
            for (Book b : books) {
                list.add(book(b));
            }
        } else if (path.endsWith("/getlist.v31.php") && act.equals("detail")) {
            Book b = data.books.get(intParam(p, "id"));
            if (b == null) {
                json(ex, obj("ret", 404, "Chapters", list));
                return;
            }
            for (Chapter k : b.chapters) {
                list.add(obj("Id", k.id, "Name", k.name, "Artist", b.artist, "Duration", k.duration,
                        "Hot", b.lisCount / b.chapters.size(), "File", k.file));
            }
            // Order 2: the newest chapter comes first; Ni tells the app to flip the list.
            if (b.order == 2) {
                Collections.reverse(list);
            }
            List<Object> related = new ArrayList<Object>();
            for (Book r : data.booksUnder(b.catId)) {
                if (r != b) {
                    related.add(book(r));
                }
            }
            answer.putAll(obj("Id", b.id, "Name", b.name, "Artist", b.artist, "Ni", b.order,
                    "Create", b.create, "Summary", b.summary, "RelatedBooks", related));
            answer.put("Chapters", list);
            answer.put("sign", sign(list));
            answer.put("ret", 200);
            json(ex, answer);
            return;
        } else if (path.endsWith("/search.v3.php") && (act.equals("q") || act.equals("expand"))) {
            String q = p.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
            Set<String> words = new LinkedHashSet<String>();
            for (Book b : data.books.values()) {
                boolean byName = b.name.toLowerCase(Locale.ROOT).contains(q);
                boolean byArtist = b.artist.toLowerCase(Locale.ROOT).contains(q);
                if (q.isEmpty() || !(byName || byArtist)) {
                    continue;
                }
                if (act.equals("q")) {
                    list.add(book(b));
                } else {
                    words.add(byName ? b.name : b.artist);
                }
            }
            list.addAll(words);
        } else {
            json(ex, obj("ret", 400, "list", list));
            return;
        }
        answer.put("ret", 200);
        answer.put("sign", sign(list));
        answer.put("total", list.size());
        int ps = intParam(p, "ps");
        if (ps > 0) {
            int from = Math.min(list.size(), intParam(p, "pn") * ps);
            list = list.subList(from, Math.min(list.size(), from + ps));
        }
        answer.put("list", list);
        json(ex, answer);
    }

    private static Map<String, Object> book(Book b) {
        return obj("Id", b.id, "Name", b.name, "Artist", b.artist, "Count", b.chapters.size(),
                "LisCount", b.lisCount, "Img", b.img, "Type", 2, "Summary", b.summary,
                "State", b.state, "Order", b.order, "New", b.isNew);
    }

    private static String sign(Object list) {
        return Integer.toHexString(toJson(list).hashCode());
    }

    // ---- mobi.s: the encrypted gateway

    private static void mobi(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        int at = raw == null ? -1 : (raw.startsWith("q=") ? 0 : raw.indexOf("&q="));
        if (at < 0) {
            send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        // q is standard Base64 sent as is: '+' stays '+'.
        String q = raw.substring(raw.indexOf("q=", at) + 2).split("&")[0];
        byte[] cipher = Base64Util.decodeBase64Bytes(q);
        String plain = new String(ByteCipher.encrypt(cipher, cipher.length, CIPHER_KEY, CIPHER_KEY.length));
        Map<String, String> p = params(plain);
        String type = p.getOrDefault("type", "");
        if (type.equals("convert_url2")) {
            Chapter k = data.chapters.get(intParam(p, "rid"));
            if (k == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String text = "url=http://cdn.sample-media.example/files/audio/" + k.id + ".mp3\r\n"
                    + "format=mp3\r\nsig=" + Integer.toHexString((k.id + p.getOrDefault("uid", "")).hashCode())
                    + "\r\nbitrate=32\r\n";
            send(ex, 200, "text/plain", text.getBytes(StandardCharsets.US_ASCII));
        } else if (type.equals("ipdomain")) {
            String user = p.getOrDefault("user", "");
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            String text = "RESULT=" + (user.isEmpty() || user.equals("null") ? 0 : 1) + "\nIP=" + ip
                    + "\nDOMAIN=" + data.regionOf(ip) + "\n";
            send(ex, 200, "text/plain; charset=GBK", text.getBytes(Charset.forName("GBK")));
        } else {
            send(ex, 400, "text/plain", new byte[0]);
        }
    }

    // ---- CDN: audio with Range, image placeholders

    private static void cdn(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Chapter k = null;
        if (path.startsWith("/files/audio/")) {
            k = data.chapters.get(leadingInt(name));
        } else if (path.startsWith("/files/res/")) {
            // res/<Base64(book id XOR app key)>/<file>; the key part may itself hold '/'.
            String key = path.substring("/files/res/".length(), path.length() - name.length() - 1);
            String bookId = Base64Util.decodeBase64WithKey(key, null, APP_KEY);
            for (Chapter c : data.chapters.values()) {
                if (c.file.equals(name) && String.valueOf(c.book.id).equals(bookId)) {
                    k = c;
                }
            }
        } else if (path.startsWith("/files/img/") || path.startsWith("/files/alone_catimg/")
                || path.startsWith("/files/elder_catimg/") || path.startsWith("/files/welcome/")) {
            send(ex, 200, "image/png", placeholder(name));
            return;
        }
        if (k == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        audio(ex, silentMp3(k.duration));
    }

    private static void audio(HttpExchange ex, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "audio/mpeg", body);
            return;
        }
        String[] r = range.substring("bytes=".length()).split("-", -1);
        int from = Integer.parseInt(r[0].trim());
        // The app asks up to the length itself (one past the last byte): clamp the end.
        int to = r.length < 2 || r[1].trim().isEmpty() ? body.length - 1
                : Math.min(Integer.parseInt(r[1].trim()), body.length - 1);
        if (from >= body.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, "audio/mpeg", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        byte[] part = new byte[to - from + 1];
        System.arraycopy(body, from, part, 0, part.length);
        send(ex, 206, "audio/mpeg", part);
    }

    /** MPEG-1 Layer III, 32 kbit/s, 48 kHz, mono: 96-byte frames of 24 ms with empty (silent) data. */
    static byte[] silentMp3(int seconds) {
        int frames = Math.max(1, seconds * 1000 / 24);
        byte[] out = new byte[frames * 96];
        for (int i = 0; i < frames; i++) {
            out[i * 96] = (byte) 0xFF;
            out[i * 96 + 1] = (byte) 0xFB;
            out[i * 96 + 2] = (byte) 0x44;
            out[i * 96 + 3] = (byte) 0xC0;
        }
        return out;
    }

    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xFF) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- stats: record form posts

    private static void stats(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        Map<String, String> post = new LinkedHashMap<String, String>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            post.putAll(params(text));
        }
        post.put("_path", ex.getRequestURI().getPath());
        post.put("_body", text);
        POSTS.add(post);
        send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.US_ASCII));
    }

    // ---- helpers

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    private static int intParam(Map<String, String> p, String key) {
        return leadingInt(p.getOrDefault(key, ""));
    }

    private static int leadingInt(String s) {
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void json(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(toJson(o));
            }
            sb.append(']');
        } else if (v instanceof Number) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : String.valueOf(v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
        return sb.toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
