package cn.zenrevik.stub.cyan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import cn.zenrevik.stub.StubServers;

/**
 * Stand-in for the comments server (changyan.sohu.com) that the cyan library calls: accounts,
 * tokens, topics, comments, replies, votes, scores and counts, kept in memory for the JVM's life.
 * GET takes the query string, POST a form body. Every answer is a JSON object with error_code
 * (0 = ok) and error_msg; the other keys are those the library's parsers (cyan/.../parser) read.
 * The request signature is not checked.
 */
public final class CyanServer implements HttpHandler {
    public static final String HOST = "changyan.sohu.com";
    static final int PARAM_ERROR = 10001, NOT_FOUND = 10002, BAD_TOKEN = 10003;

    private static final CyanServer INSTANCE = new CyanServer();

    private final Map<String, User> usersByIsvId = new HashMap<String, User>();
    private final Map<Long, User> usersById = new HashMap<Long, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final List<Topic> topics = new ArrayList<Topic>();
    private final Map<Long, Comment> comments = new HashMap<Long, Comment>();
    private long nextId = 1000;
    /** uuids that reported a visit (stat/uvstat). */
    public final List<String> uvStats = new ArrayList<String>();

    static final class User {
        long id;
        String isvUserId, nickname, imgUrl, profileUrl;
    }

    static final class Topic {
        long id;
        String sourceId, url, title;
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static final class Comment {
        long id;
        Topic topic;
        User user;
        String content;
        float score;
        long createTime;
        int ding, cai;
        final List<Comment> replies = new ArrayList<Comment>();
    }

    /** Routes the comments host to this stand-in (StubServers.start() serves it). */
    public static CyanServer register() {
        StubServers.register(HOST, INSTANCE);
        return INSTANCE;
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath(), p);
        }
        byte[] body = json(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        if (path.equals("/inner/api/sdk-account-bind")) {
            String isvId = p.get("isv_user_id");
            if (empty(isvId) || empty(p.get("nickname"))) {
                return error(PARAM_ERROR, "isv_user_id and nickname are required");
            }
            User user = usersByIsvId.get(isvId);
            if (user == null) {
                user = new User();
                user.id = ++nextId;
                user.isvUserId = isvId;
                usersByIsvId.put(isvId, user);
                usersById.put(user.id, user);
            }
            user.nickname = p.get("nickname");
            user.imgUrl = p.get("img_url");
            user.profileUrl = p.get("profile_url");
            return ok("user_id", user.id);
        }
        if (path.equals("/inner/api/accesstoken")) {
            User user = usersById.get(number(p.get("user_id")));
            if (user == null) {
                return error(NOT_FOUND, "no such user");
            }
            String token = "token-" + user.id + "-" + (++nextId);
            tokens.put(token, user);
            Map<String, Object> a = ok("access_token", token);
            a.put("expires_in", 7200);
            return a;
        }
        if (path.equals("/api/2/user/info")) {
            User user = tokens.get(p.get("access_token"));
            if (user == null) {
                return error(BAD_TOKEN, "invalid access_token");
            }
            Map<String, Object> a = ok("user_id", user.id);
            a.put("nickname", user.nickname);
            a.put("img_url", user.imgUrl);
            a.put("profile_url", user.profileUrl);
            return a;
        }
        if (path.equals("/api/2/topic/load")) {
            String sourceId = trim(p.get("topic_source_id")), url = trim(p.get("topic_url"));
            if (empty(sourceId) && empty(url)) {
                return error(PARAM_ERROR, "topic_source_id or topic_url is required");
            }
            Topic topic = find(sourceId, url);
            if (topic == null) {
                topic = new Topic();
                topic.id = ++nextId;
                topic.sourceId = sourceId;
                topic.url = url;
                topics.add(topic);
            }
            if (!empty(p.get("topic_title"))) {
                topic.title = p.get("topic_title");
            }
            Map<String, Object> a = ok("id", topic.id);
            a.put("topic_id", topic.id);
            a.put("title", topic.title);
            return a;
        }
        if (path.equals("/api/2/topic/comments")) {
            Topic topic = topic(number(p.get("topic_id")));
            if (topic == null) {
                return error(NOT_FOUND, "no such topic");
            }
            return page(topic.id, topic.comments, p);
        }
        if (path.equals("/api/2/comment/replies")) {
            Comment comment = comments.get(number(p.get("comment_id")));
            if (comment == null) {
                return error(NOT_FOUND, "no such comment");
            }
            return page(comment.id, comment.replies, p);
        }
        if (path.equals("/api/2/comment/submit")) {
            User user = tokens.get(p.get("access_token"));
            if (user == null) {
                return error(BAD_TOKEN, "invalid access_token");
            }
            Topic topic = topic(number(p.get("topic_id")));
            if (topic == null) {
                return error(NOT_FOUND, "no such topic");
            }
            if (empty(p.get("content"))) {
                return error(PARAM_ERROR, "content is empty");
            }
            Comment parent = comments.get(number(p.get("reply_id")));
            Comment c = new Comment();
            c.id = ++nextId;
            c.topic = topic;
            c.user = user;
            c.content = p.get("content");
            c.score = p.get("cmt_score") == null ? 0 : Float.parseFloat(p.get("cmt_score"));
            c.createTime = System.currentTimeMillis();
            comments.put(c.id, c);
            (parent != null ? parent.replies : topic.comments).add(0, c);
            return ok("id", c.id);
        }
        if (path.equals("/api/2/comment/action")) {
            Comment c = comments.get(number(p.get("comment_id")));
            String type = p.get("action_type");
            if (c == null) {
                return error(NOT_FOUND, "no such comment");
            }
            if ("1".equals(type)) {
                return ok("count", ++c.ding);
            }
            if ("2".equals(type)) {
                return ok("count", ++c.cai);
            }
            return error(PARAM_ERROR, "action_type must be 1 or 2");
        }
        if (path.equals("/api/2/topic/ext/score")) {
            Topic topic = topic(number(p.get("topic_id")));
            if (topic == null) {
                topic = find(trim(p.get("topic_source_id")), trim(p.get("topic_url")));
            }
            if (topic == null) {
                return error(NOT_FOUND, "no such topic");
            }
            float sum = 0;
            int count = 0;
            for (Comment c : topic.comments) {
                if (c.score > 0) {
                    sum += c.score;
                    count++;
                }
            }
            Map<String, Object> a = ok("score", count == 0 ? 0 : sum / count);
            a.put("count", count);
            return a;
        }
        if (path.equals("/api/2/topic/count")) {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            for (String id : list(p.get("topic_id"))) {
                result.put(id, count(topic(number(id))));
            }
            for (String url : list(p.get("topic_url"))) {
                result.put(url, count(find(null, url)));
            }
            for (String sourceId : list(p.get("topic_source_id"))) {
                result.put(sourceId, count(find(sourceId, null)));
            }
            return ok("result", result);
        }
        if (path.equals("/stat/uvstat")) {
            uvStats.add(p.get("uuid"));
            return ok(null, null);
        }
        return error(NOT_FOUND, "no such api: " + path);
    }

    private Map<String, Object> page(long id, List<Comment> all, Map<String, String> p) {
        int size = (int) number(p.get("page_size")), no = Math.max(1, (int) number(p.get("page_no")));
        List<Object> items = new ArrayList<Object>();
        for (int i = (no - 1) * size; i < all.size() && i < no * size; i++) {
            items.add(comment(all.get(i)));
        }
        Map<String, Object> a = ok("id", id);
        a.put("total", all.size());
        a.put("comments", items);
        return a;
    }

    private Map<String, Object> comment(Comment c) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("name", c.user.nickname);
        user.put("avatar", c.user.imgUrl);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("content", c.content);
        m.put("user", user);
        m.put("create_time", c.createTime);
        m.put("score", c.score);
        m.put("reply_count", c.replies.size());
        List<Object> children = new ArrayList<Object>();
        for (Comment r : c.replies) {
            children.add(comment(r));
        }
        m.put("children", children);
        return m;
    }

    private Map<String, Object> count(Topic topic) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        int replies = 0;
        if (topic != null) {
            for (Comment c : topic.comments) {
                replies += c.replies.size();
            }
        }
        m.put("id", topic == null ? 0 : topic.id);
        m.put("sid", topic == null ? null : topic.sourceId);
        m.put("comments", topic == null ? 0 : topic.comments.size());
        m.put("sum", topic == null ? 0 : topic.comments.size() + replies);
        m.put("shares", 0);
        m.put("likes", 0);
        m.put("parts", 0);
        return m;
    }

    private Topic find(String sourceId, String url) {
        for (Topic t : topics) {
            if (!empty(sourceId) ? sourceId.equals(t.sourceId) : !empty(url) && url.equals(t.url)) {
                return t;
            }
        }
        return null;
    }

    private Topic topic(long id) {
        for (Topic t : topics) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("error_code", 0);
        if (key != null) {
            a.put(key, value);
        }
        return a;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> a = new LinkedHashMap<String, Object>();
        a.put("error_code", code);
        a.put("error_msg", message);
        return a;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> list(String joined) {
        List<String> items = new ArrayList<String>();
        if (!empty(joined)) {
            for (String s : joined.split(",")) {
                items.add(s);
            }
        }
        return items;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            form = new String(bytes.toByteArray(), "UTF-8");
        }
        Map<String, String> p = new HashMap<String, String>();
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    static String json(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                sb.append(sb.length() == 0 ? "[" : ",").append(json(item));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
