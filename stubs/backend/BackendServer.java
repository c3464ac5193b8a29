// Stand-in for the browser's own backend (not to be had): a small working server on 127.0.0.1
// for the endpoints the app calls through config.ServerUrls, ServiceApi and ActivityUtils. It
// accepts ONE account, checks the token it issues, keeps what is uploaded in memory and hands it
// back in the shapes the callers parse. Sealed bodies are stored as they come; payment, VIP and
// trial answer unpaid until a test calls setPaid. Engines, tips, plugins, notices, collected
// bookmarks, forum posts, light apps and static files come only from the add/put methods a test
// calls. The AI, chat and translation answers are computed from the text sent (no language model here).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    private static final String API = "/index.php/api/";

    private final String account;
    private final String password;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final PasswordSync passwordSync = new PasswordSync();

    // the account
    private final Set<String> tokens = new HashSet<>();
    private final JsonObject user = new JsonObject();
    private String hlToken;
    private String lastCode;
    private String lastSign;
    private boolean paid;

    // what was uploaded
    private String passwordBackup;
    private String bookmarks;
    private String bookmarksVersion;
    private long bookmarksTime;
    private String icons;
    private final Map<String, JsonObject> hlEntries = new HashMap<>();
    private final Map<String, String> hlContent = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> links = new ArrayList<>();
    private final List<JsonObject> scripts = new ArrayList<>();
    private final ArrayDeque<String> casts = new ArrayDeque<>();
    private JsonObject together;
    private final Map<String, String> summaries = new HashMap<>();
    private final Map<String, JsonArray> comments = new HashMap<>();
    private String forumToken;

    // what a test gives
    private final JsonArray engines = new JsonArray();
    private final JsonArray tips = new JsonArray();
    private final JsonArray plugins = new JsonArray();
    private final JsonArray notices = new JsonArray();
    private final JsonArray collects = new JsonArray();
    private final JsonArray posts = new JsonArray();
    private final JsonArray lightApps = new JsonArray();
    private final List<String> topics = new ArrayList<>();
    private final Map<String, String> files = new HashMap<>();

    // port 0 takes any free port
    public BackendServer(int port, String account, String password) throws IOException {
        this.account = account;
        this.password = password;
        user.addProperty("id", 1);
        user.addProperty("nickname", account);
        user.addProperty("img", "");
        user.addProperty("mailbox", "");
        user.addProperty("tel", "");
        user.addProperty("qq", "");
        user.addProperty("wx", "");
        user.addProperty("bookkey", newToken());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    // The value to save under MYUSESERVICEv2.
    public String getBaseUrl() {
        return origin() + "/index.php/api";
    }

    // ---- test side ----

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    // The last verification code "sent" by User/e_phone_send.
    public synchronized String lastCode() {
        return lastCode;
    }

    public synchronized void addEngine(String name, String url, String urlpc, String icon, String intro) {
        engines.add(obj("name", name, "url", url, "urlpc", urlpc, "icon", icon, "intro", intro));
    }

    public synchronized void addTip(String title, String detail) {
        tips.add(obj("title", title, "detail", detail));
    }

    public synchronized void addPlugin(int type, String uid, String name, String version, String downloadUrl) {
        JsonObject p = obj("uid", uid, "name", name, "version", version, "downloadurl", downloadUrl);
        p.addProperty("id", plugins.size() + 1);
        p.addProperty("type", type);
        p.addProperty("rebuild", 0);
        plugins.add(p);
    }

    public synchronized void addNotice(String name, String title, String url) {
        JsonObject n = obj("name", name, "title", title, "url", url, "md5", md5(url));
        n.addProperty("id", notices.size() + 1);
        notices.add(n);
    }

    public synchronized void addCollect(String name, String url, String detail) {
        JsonObject c = obj("name", name, "url", url, "detail", detail, "date", String.valueOf(now()));
        c.addProperty("id", collects.size() + 1);
        collects.add(c);
    }

    public synchronized void addLightApp(String name, String url, String intro) {
        JsonObject a = obj("name", name, "url", url, "intro", intro, "img", "");
        a.addProperty("id", lightApps.size() + 1);
        lightApps.add(a);
    }

    // A forum post by author under topic (topics are numbered in order of first use from 1).
    public synchronized void addPost(String topic, String author, String text) {
        if (!topics.contains(topic)) topics.add(topic);
        JsonObject post = forumEntry(posts.size() + 1, author, text);
        post.add("topic", obj("name", topic));
        post.addProperty("topicId", topics.indexOf(topic) + 1);
        posts.add(post);
    }

    // Serves body under path (e.g. "/cdp.js") for GET.
    public synchronized void putFile(String path, String body) {
        files.put(path, body);
    }

    // Queues what "the other device" casts; the next pollCast gets it.
    public synchronized void cast(String msg) {
        casts.add(msg);
    }

    // ---- http ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, p);
            }
            String route = path.toLowerCase(Locale.ROOT);
            if (route.startsWith("/s/")) {
                int i = Integer.parseInt(route.substring(3));
                ex.getResponseHeaders().set("Location", links.get(i));
                reply(ex, 302, "text/plain", "");
            } else if (route.startsWith(API + "passwordsync")) {
                // PasswordSync/<action> and PasswordSyncv2/<action>; the header carries the token
                if (!tokens.contains(ex.getRequestHeaders().getFirst("X-Password-Sync-Key"))) {
                    reply(ex, 401, "application/json", error("not logged in"));
                } else {
                    String action = path.substring(path.lastIndexOf('/') + 1);
                    reply(ex, 200, "application/json",
                            passwordSync.handle(action, p.get("device_id"), p.get("date"), body));
                }
            } else if (route.equals(API + "upload/uploadtemp")) {
                // a multipart file, kept as sent and served under its address
                String at = "/uploads/" + uploads.size();
                uploads.put(at, filePart(raw, type));
                reply(ex, 200, "application/json", obj("err", 0, "msg", "ok", "fileurl", origin() + at).toString());
            } else if (uploads.containsKey(path)) {
                reply(ex, 200, "application/octet-stream", uploads.get(path));
            } else if (route.equals(API + "chat/stream")) {
                chat(ex, body);
            } else if (route.equals(API + "translate/text")) {
                reply(ex, 200, "application/json", translate(p.get("to"), body));
            } else if (route.startsWith("/forum/api/")) {
                String out = forum(route.substring(11), p, ex.getRequestHeaders().getFirst("token"));
                reply(ex, out == null ? 404 : 200, "application/json", out == null ? "not found" : out);
            } else {
                String out = route.startsWith(API) ? api(route.substring(API.length()), p) : root(route, p);
                if (out == null && files.containsKey(path)) {
                    out = files.get(path);
                }
                if (out == null) {
                    reply(ex, 404, "text/plain", "not found");
                } else {
                    reply(ex, 200, path.endsWith(".js") ? "application/javascript"
                            : out.startsWith("{") || out.startsWith("[") ? "application/json" : "text/plain", out);
                }
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // Endpoints under base (MYUSESERVICEv2), route in lower case.
    private String api(String route, Map<String, String> p) {
        String cookie = p.get("cookie");
        boolean in = tokens.contains(cookie);
        switch (route) {
            // ---- sign-in ----
            case "user/checkacount":
                return account.equals(p.get("account")) ? ok("registered") : error("account not registered");
            case "user/dologinv2":
            case "user/doregisterv2":
                return account.equals(p.get("account")) && password.equals(p.get("password"))
                        ? login() : error("wrong account or password");
            case "user/e_phone_send":
                lastCode = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                return ok("code sent");
            case "user/e_phone_confirm":
                if (!isAccount(p.get("phone")) || lastCode == null || !lastCode.equals(p.get("code"))) {
                    return error("wrong code");
                }
                lastCode = null;
                lastSign = newToken();
                return ok(lastSign);
            case "user/phonelogin":
                if (!isAccount(p.get("account")) || lastSign == null || !lastSign.equals(p.get("sign"))) {
                    return error("sign-in refused");
                }
                lastSign = null;
                return login();
            case "user/phonebind":
                if (!in || lastCode == null || !lastCode.equals(p.get("code"))) {
                    return error("wrong code");
                }
                lastCode = null;
                user.addProperty("tel", p.get("phone"));
                return obj("code", 0).toString();
            case "user/checkvalidityv8":
                if (!in) return error("login invalid");
                JsonObject u = user.deepCopy();
                u.addProperty("mkey", cookie);
                u.addProperty("vip", paid);
                return ok(u);
            case "user/editnickname":
            case "user/editheadimg":
                if (!in) return error("login invalid");
                String field = route.endsWith("nickname") ? "nickname" : "img";
                user.addProperty(field, p.get(field));
                return ok(null);
            case "user/qqloginv3":
            case "user/qqbindv3":
            case "user/waitwxlogin":
            case "user/waitwxbind":
            case "user/getwxdirecturl":
                return error("sign-in refused");
            case "user/settempvipv3":
                if (!in) return error("login invalid");
                return paid ? ok("paid") : error("unpaid");
            // ---- passwords and bookmarks ----
            case "password/uploadpw":
                if (!in) return error("login invalid");
                passwordBackup = p.get("data");
                return ok(null);
            case "password/download":
                if (!in) return error("login invalid");
                return passwordBackup == null ? error("empty") : ok(passwordBackup);
            case "bookmark/get":
                return in ? ok(collects) : error("login invalid");
            case "upload/createbookmark":
                if (!in) return error("login invalid");
                bookmarks = p.get("content");
                bookmarksVersion = p.get("version");
                bookmarksTime = now();
                return ok(null);
            case "bookmarkv2/get":
                if (!in) return error("login invalid");
                return bookmarks == null ? error("empty")
                        : ok(md5(bookmarks) + "#" + bookmarksVersion + "#" + bookmarksTime);
            case "bookmarkv2/getallbookmarks":
                if (!in) return error("login invalid");
                return bookmarks == null ? error("empty") : ok(bookmarks);
            case "bookmarkv2/clearcloud":
                if (!in) return error("login invalid");
                bookmarks = null;
                return ok(null);
            // ---- home icons (the list only; no icon archive is kept) and light apps ----
            case "upload/createiconfile":
                if (!in) return error("login invalid");
                icons = p.get("res");
                return ok(null);
            case "upload/geticonfile":
                if (!in) return error("login invalid");
                return icons == null ? error("empty") : obj("res", icons, "icon", "", "md5", "").toString();
            case "miniprogram/lists":
            case "miniprogram/search":
                // page 1 holds them all; a search keeps the names holding the key
                JsonArray apps = new JsonArray();
                for (JsonElement a : lightApps) {
                    String key = p.get("key");
                    if ("1".equals(p.get("page")) && (key == null || a.getAsJsonObject().get("name").getAsString().contains(key))) apps.add(a);
                }
                return apps.toString();
            case "subscribe/info":
                if (!in) return error("login invalid");
                JsonObject s = obj("code", 0);
                s.addProperty("isOpenSubscrbe", notices.size() > 0);
                s.addProperty("num", notices.size());
                s.add("nitifyData", notices);
                return s.toString();
            // ---- watch together (VIP): the sharer sets url and position, the partner reads them ----
            case "together/set":
                if (!tokens.contains(p.get("key"))) return error("login invalid");
                if (!paid) return error("not vip");
                together = obj("url", p.get("url"), "position", p.get("position"));
                JsonObject t = obj("status", "success");
                t.add("userid", user.get("id"));
                return t.toString();
            case "together/setpositionv2":
                if (!tokens.contains(p.get("key")) || together == null) return error("login invalid");
                together.addProperty("position", p.get("position"));
                return ok(null);
            case "together/getpositionv2":
                return together != null && user.get("id").getAsString().equals(p.get("userid")) ? together.toString() : error("empty");
            // ---- AI helper: the answer quotes the page's first sentence, the summary counts it ----
            case "ai/ask":
                String text = p.get("content") == null ? "" : p.get("content").trim();
                if (text.isEmpty()) return obj("code", 400, "msg", "no page text").toString();
                String aid = md5(text);
                String[] words = text.split("\\s+");
                summaries.put(aid, p.get("title") + ": " + words.length + " words");
                JsonObject a = obj("code", 200);
                a.add("data", obj("answer", p.get("question") + ": " + text.split("(?<=[.!?])\\s")[0], "id", aid));
                return a.toString();
            case "ai/summary":
                JsonObject sum = obj("code", 200);
                sum.add("data", obj("summary", summaries.getOrDefault(p.get("id"), "")));
                return sum.toString();
            // ---- chat: a question is refused ("2") only when empty ----
            case "chat/checkgptresult":
                return empty(p.get("question")) ? "2" : "1";
            // ---- pages ----
            case "qrcodebynet/create":
                return empty(p.get("url")) ? error("empty") : ok(link(p.get("url")));
            case "initv3/sharehtmls":
                if (!in) return error("login invalid");
                return empty(p.get("url")) ? error("empty") : ok(link(p.get("url")));
            case "notice/secondpage":
                JsonObject page = obj("detail", "");
                page.add("list", tips);
                return page.toString();
            case "init/enginev6":
            case "init/enginektv6":
            case "init/enginehuawei":
                return engines.toString();
            case "initv2/uploadjs":
                if (!in) return error("login invalid");
                JsonObject js = JsonParser.parseString(p.get("string")).getAsJsonObject();
                js.addProperty("id", scripts.size() + 1);
                scripts.add(js);
                return "uploaded, id " + scripts.size();
            case "initv2/downloadsjs":
                int id = Integer.parseInt(p.get("id"));
                return id >= 1 && id <= scripts.size() ? scripts.get(id - 1).toString() : null;
            // ---- extensions ----
            case "crx/checkfoxversion":
                for (JsonElement e : plugins) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("uid").getAsString().equals(p.get("id"))) {
                        JsonObject v = obj("code", 0);
                        v.add("version", o.get("version"));
                        v.add("rebuild", o.get("rebuild"));
                        if (newer(o.get("version").getAsString(), p.get("version"))) {
                            v.add("updateurl", o.get("downloadurl"));
                        }
                        return v.toString();
                    }
                }
                return obj("code", 1).toString();
            case "crx/getshophave":
                // a store copy of this extension; the file is handed out only to paying users
                for (JsonElement e : plugins) {
                    if (e.getAsJsonObject().get("uid").getAsString().equals(p.get("name"))) {
                        JsonObject d = e.getAsJsonObject().deepCopy();
                        if (!paid) d.remove("downloadurl");
                        JsonObject h = obj("code", paid ? 0 : 1);
                        h.add("detail", d);
                        return h.toString();
                    }
                }
                return obj("code", 2).toString();
            case "crx/getfoxbytype":
                JsonArray list = new JsonArray();
                for (JsonElement e : plugins) {
                    if (e.getAsJsonObject().get("type").getAsString().equals(p.get("type"))) list.add(e);
                }
                JsonObject f = obj("code", 0);
                f.addProperty("counts", list.size());
                f.add("lists", list);
                return f.toString();
            default:
                return null;
        }
    }

    // Endpoints on the host itself (interconnect and served files).
    private String root(String route, Map<String, String> p) {
        boolean hl = hlToken != null && hlToken.equals(p.get("token"));
        switch (route) {
            case "/admin/hulian/freshadmintoken":
                if (!tokens.contains(p.get("cookie"))) return error("login invalid");
                hlToken = newToken();
                return ok(hlToken);
            case "/api/upload/uploadtxttofile":
                if (!hl) return error("reloadtoken");
                String type = p.get("type");
                String content = p.get("content");
                JsonObject entry = hlEntries.get(type);
                if (!"JUSUPDATETIME".equals(content)) {
                    String md5 = md5(content);
                    hlContent.put(md5, content);
                    entry = obj("md5", md5, "name", "mobile", "type", type,
                            "downloadurl", origin() + "/hl/" + md5);
                    entry.addProperty("createtime", now());
                    hlEntries.put(type, entry);
                }
                if (entry != null) entry.addProperty("updatetime", now());
                return ok(null);
            case "/admin/upload/getpcdata":
                if (!hl) return error("reloadtoken");
                JsonObject r = obj("code", 0, "msg", "ok");
                JsonArray data = new JsonArray();
                if (hlEntries.containsKey(p.get("type"))) data.add(hlEntries.get(p.get("type")));
                r.add("data", data);
                return r.toString();
            case "/api/hulian/online":
                // a stale token is told to fetch a new one
                return ok(hl ? casts.poll() : "reloadtoken");
            case "/api/hulian/getweather":
                // the days a test put under "/weather/<place>"; an unknown place is refused
                String days = files.get("/weather/" + p.get("place"));
                if (days == null) return obj("code", 404, "msg", "unknown city").toString();
                JsonObject w = obj("code", 200, "place", p.get("place"));
                w.add("data", JsonParser.parseString(days));
                return w.toString();
            case "/search":
                // suggestions: the words (one a line) a test put under "/suggest" that start with q
                StringBuilder sug = new StringBuilder();
                for (String word : files.getOrDefault("/suggest", "").split("\n")) {
                    if (!empty(p.get("q")) && word.startsWith(p.get("q"))) {
                        sug.append(sug.length() == 0 ? "\"" : ",\"").append(word).append('"');
                    }
                }
                return "window.sug({q:\"" + p.get("q") + "\",s:[" + sug + "]})";
            default:
                return route.startsWith("/hl/") ? hlContent.get(route.substring(4)) : null;
        }
    }

    // The chat reply to the last user message, streamed word by word as server-sent events.
    private void chat(HttpExchange ex, String body) throws IOException {
        JsonObject q = JsonParser.parseString(body).getAsJsonObject();
        String parts = q.getAsJsonArray("messages").get(0).getAsJsonObject().getAsJsonObject("content")
                .getAsJsonArray("parts").get(0).getAsString();
        JsonArray history = JsonParser.parseString(parts).getAsJsonArray();
        String question = history.get(history.size() - 1).getAsJsonObject().get("content").getAsString();
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        for (String word : ("You asked: " + question).split("(?<= )")) {
            JsonObject delta = new JsonObject();
            delta.add("delta", obj("content", word));
            JsonArray choices = new JsonArray();
            choices.add(delta);
            JsonObject event = new JsonObject();
            event.add("choices", choices);
            out.write(("data: " + event + "\n\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        out.close();
    }

    // Each "text" field in order, marked with the target language ("[en] Hallo").
    private static String translate(String to, String form) {
        if (empty(to)) return error("no target language");
        JsonArray out = new JsonArray();
        for (String pair : form.split("&")) {
            if (pair.startsWith("text=")) {
                out.add("[" + to + "] " + URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8));
            }
        }
        JsonObject o = obj("code", 0);
        o.add("data", out);
        return o.toString();
    }

    // The forum (code 1 = done): login hands out a token and the topics, replies need the token.
    private String forum(String route, Map<String, String> p, String token) {
        switch (route) {
            case "wxuser/applogin":
                if (empty(p.get("code"))) return obj("code", 0, "msg", "no code").toString();
                forumToken = newToken();
                JsonObject d = obj("token", forumToken);
                d.addProperty("scId", 1);
                JsonArray list = new JsonArray();
                for (String t : topics) {
                    JsonObject topic = obj("name", t);
                    topic.addProperty("id", list.size() + 1);
                    list.add(topic);
                }
                d.add("topics", list);
                d.add("ad", new JsonArray());
                JsonObject login = obj("code", 1);
                login.add("data", d);
                return login.toString();
            case "wxpost/getappposts":
                // ten a page; toId 0 is every topic
                JsonArray page = new JsonArray();
                int topic = Integer.parseInt(p.getOrDefault("toId", "0"));
                int skip = (Math.max(1, Integer.parseInt(p.getOrDefault("pageIndex", "1"))) - 1) * 10;
                for (JsonElement e : posts) {
                    if (topic != 0 && e.getAsJsonObject().get("topicId").getAsInt() != topic) continue;
                    if (skip-- <= 0 && page.size() < 10) page.add(e);
                }
                return postList(page);
            case "wxpost/getcomments":
                return postList(comments.getOrDefault(p.get("postId"), new JsonArray()));
            case "wxpost/addcomment":
                if (forumToken == null || !forumToken.equals(token)) return obj("code", 0, "msg", "not logged in").toString();
                int id = Integer.parseInt(p.get("postId"));
                if (empty(p.get("name")) || id < 1 || id > posts.size()) return obj("code", 0, "msg", "no such post").toString();
                JsonArray replies = comments.computeIfAbsent(p.get("postId"), k -> new JsonArray());
                String nick = user.get("nickname").getAsString();
                replies.add(forumEntry(replies.size() + 1, nick, p.get("name")));
                JsonObject post = posts.get(id - 1).getAsJsonObject();
                post.addProperty("commentslength", replies.size());
                if (replies.size() == 1) post.add("fiestComment", obj("username", nick, "name", p.get("name")));
                return obj("code", 1, "msg", "ok").toString();
            default:
                return null;
        }
    }

    private JsonObject forumEntry(int id, String author, String text) {
        JsonObject e = obj("name", text, "timeString", String.valueOf(now()));
        e.addProperty("id", id);
        JsonObject u = obj("nickname", author, "avatar", "");
        u.addProperty("gender", 0);
        e.add("user", u);
        e.add("myimages", new JsonArray());
        e.addProperty("pLikeNum", 0);
        e.addProperty("commentslength", 0);
        return e;
    }

    private static String postList(JsonArray list) {
        JsonObject d = new JsonObject();
        d.add("posts", list);
        JsonObject o = obj("code", 1);
        o.add("data", d);
        return o.toString();
    }

    // ---- helpers ----

    private String login() {
        String token = newToken();
        tokens.add(token);
        JsonObject o = obj("status", 0, "code", 0);
        o.addProperty("detail", "ok");
        o.addProperty("cookie", token);
        return o.toString();
    }

    private boolean isAccount(String name) {
        return account.equals(name) || (!empty(name) && name.equals(user.get("tel").getAsString()));
    }

    private String link(String url) {
        links.add(url);
        return origin() + "/s/" + (links.size() - 1);
    }

    private String origin() {
        return "http://127.0.0.1:" + getPort();
    }

    private String newToken() {
        return new BigInteger(128, random).toString(16);
    }

    // {"code":0,"msg":"ok","data":data}
    private static String ok(Object data) {
        JsonObject o = obj("code", 0, "msg", "ok");
        if (data instanceof JsonElement) {
            o.add("data", (JsonElement) data);
        } else {
            o.addProperty("data", (String) data);
        }
        return o.toString();
    }

    // A refusal both reply shapes read: E (code != 0, msg) and the login one (status -1, detail).
    static String error(String msg) {
        JsonObject o = obj("code", -1, "status", -1, "msg", msg);
        o.addProperty("detail", msg);
        return o.toString();
    }

    // Name, value pairs; numbers stay numbers.
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], (String) kv[i + 1]);
        }
        return o;
    }

    // True when version a is above version b, compared number by number ("1.10" > "1.9").
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? num(x[i]) : 0;
            long v = i < y.length ? num(y[i]) : 0;
            if (u != v) return u > v;
        }
        return false;
    }

    private static long num(String s) {
        s = s.replaceAll("\\D", "");
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (empty(query)) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // The bytes of the first part of a multipart/form-data body.
    private static byte[] filePart(byte[] raw, String type) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        return java.util.Arrays.copyOfRange(raw, start, end);
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
