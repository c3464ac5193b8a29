// Part of the backend stand-in: the password cloud sync of the one account, in the protocol
// com.norvanex.modulefunc.utils.PasswordCloudSync speaks. Each call comes sealed with AES-GCM under
// a session key wrapped with this server's RSA key; the reply is sealed with the same key.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class PasswordSync {

    private final KeyPair keys;
    private boolean enabled;
    private boolean initialized;
    private long revision;
    // key -> item as the client sent it (deleted = 1 marks a tombstone)
    private Map<String, JsonObject> items = new LinkedHashMap<>();
    private JsonObject safety;
    // date -> {date, revision, updated_at, active_count, items}
    private final TreeMap<String, JsonObject> backups = new TreeMap<>();

    PasswordSync() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            keys = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The reply body for one call of action (as the client names it).
    String handle(String action, String deviceId, String date, String body) {
        if ("cryptoKey".equals(action)) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("key_id", "1");
            o.addProperty("public_key", "-----BEGIN PUBLIC KEY-----\n"
                    + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())
                    + "\n-----END PUBLIC KEY-----");
            return o.toString();
        }
        try {
            JsonObject env = JsonParser.parseString(body).getAsJsonObject();
            String requestId = env.get("request_id").getAsString();
            long timestamp = env.get("timestamp").getAsLong();
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] key = rsa.doFinal(bytes(env, "wrapped_key"));
            byte[] sealed = concat(bytes(env, "ciphertext"), bytes(env, "tag"));
            byte[] plain = gcm(Cipher.DECRYPT_MODE, key, bytes(env, "nonce"),
                    aad("request", action, requestId, timestamp, deviceId), sealed);
            JsonObject request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();

            JsonObject answer = act(action, request, deviceId, date);
            answer.addProperty("status", 0);
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            byte[] out = gcm(Cipher.ENCRYPT_MODE, key, nonce, aad("response", action, requestId, timestamp, deviceId),
                    answer.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("crypto_version", 2);
            o.addProperty("request_id", requestId);
            o.addProperty("nonce", b64(nonce));
            o.addProperty("ciphertext", b64(Arrays.copyOf(out, out.length - 16)));
            o.addProperty("tag", b64(Arrays.copyOfRange(out, out.length - 16, out.length)));
            return o.toString();
        } catch (Exception e) {
            return BackendServer.error(action + ": " + e.getMessage());
        }
    }

    private JsonObject act(String action, JsonObject request, String deviceId, String date) {
        switch (action) {
            case "serviceState":
            case "bootstrap":
                break;
            case "setServiceEnabled":
                enabled = request.get("enabled").getAsBoolean();
                initialized |= enabled;
                break;
            case "sync":
                sync(request, deviceId);
                break;
            case "clear":
                items = new LinkedHashMap<>();
                safety = null;
                backups.clear();
                initialized = false;
                revision++;
                break;
            case "backups":
                JsonArray list = new JsonArray();
                for (JsonObject b : backups.descendingMap().values()) {
                    JsonObject copy = b.deepCopy();
                    copy.remove("items");
                    list.add(copy);
                }
                JsonObject o = new JsonObject();
                o.add("backups", list);
                return o;
            case "restore":
                JsonObject backup = backups.get(date);
                if (backup == null) throw new IllegalArgumentException("no backup for " + date);
                items = new LinkedHashMap<>();
                for (JsonElement e : backup.getAsJsonArray("items")) {
                    items.put(key(e), e.getAsJsonObject());
                }
                revision++;
                break;
            default:
                throw new IllegalArgumentException("unknown action");
        }
        JsonObject o = new JsonObject();
        o.addProperty("enabled", enabled);
        o.addProperty("initialized", initialized);
        o.addProperty("revision", revision);
        o.add("items", array());
        o.add("safety", safety);
        return o;
    }

    // "merge" keeps the newer side of each key; "replace" makes the sent list the cloud copy,
    // turning live cloud entries it lacks into tombstones.
    private void sync(JsonObject request, String deviceId) {
        JsonElement resolve = request.get("resolve_safety_event_id");
        if (safety != null && resolve != null && !resolve.isJsonNull()
                && resolve.getAsString().equals(safety.get("event_id").getAsString())) {
            safety = null;
        }
        JsonArray sent = request.has("items") && !request.get("items").isJsonNull()
                ? request.getAsJsonArray("items") : new JsonArray();
        Map<String, JsonObject> next = new LinkedHashMap<>(items);
        if ("replace".equals(request.get("mode").getAsString())) {
            Map<String, Boolean> inList = new LinkedHashMap<>();
            for (JsonElement e : sent) inList.put(key(e), true);
            for (Map.Entry<String, JsonObject> e : items.entrySet()) {
                if (!inList.containsKey(e.getKey()) && live(e.getValue())) {
                    JsonObject gone = e.getValue().deepCopy();
                    gone.addProperty("deleted", 1);
                    gone.addProperty("mtime", System.currentTimeMillis());
                    next.put(e.getKey(), gone);
                }
            }
            for (JsonElement e : sent) next.put(key(e), e.getAsJsonObject());
        } else {
            for (JsonElement e : sent) {
                JsonObject old = next.get(key(e));
                if (old == null || e.getAsJsonObject().get("mtime").getAsLong() >= old.get("mtime").getAsLong()) {
                    next.put(key(e), e.getAsJsonObject());
                }
            }
        }
        initialized = true;
        if (next.equals(items)) return;
        int before = 0;
        int deleted = 0;
        for (Map.Entry<String, JsonObject> e : items.entrySet()) {
            if (!live(e.getValue())) continue;
            before++;
            if (!live(next.get(e.getKey()))) deleted++;
        }
        items = next;
        revision++;
        if (deleted > 0) {
            safety = new JsonObject();
            safety.addProperty("event_id", UUID.randomUUID().toString());
            safety.addProperty("revision", revision);
            safety.addProperty("before_count", before);
            safety.addProperty("delete_count", deleted);
            safety.addProperty("source_device", deviceId);
        }
        // one backup per day: the day's last revision that deleted nothing, so deleted entries can be restored
        if (deleted > 0) return;
        JsonObject b = new JsonObject();
        String today = LocalDate.now().toString();
        b.addProperty("date", today);
        b.addProperty("revision", revision);
        b.addProperty("updated_at", System.currentTimeMillis() / 1000L);
        int active = 0;
        for (JsonObject item : items.values()) if (live(item)) active++;
        b.addProperty("active_count", active);
        b.add("items", array());
        backups.put(today, b);
    }

    private JsonArray array() {
        JsonArray a = new JsonArray();
        for (JsonObject item : items.values()) a.add(item.deepCopy());
        return a;
    }

    private static boolean live(JsonObject item) {
        return item != null && (!item.has("deleted") || item.get("deleted").getAsInt() == 0);
    }

    private static String key(JsonElement item) {
        return item.getAsJsonObject().get("key").getAsString();
    }

    // The same binding PasswordCloudSync.buildAad makes.
    private static String aad(String kind, String action, String requestId, long timestamp, String deviceId) {
        return "password-sync:transport:v2:" + kind + ':' + action + ':' + requestId + ':' + timestamp + ':' + deviceId;
    }

    private static byte[] gcm(int mode, byte[] key, byte[] nonce, String aad, byte[] input) throws Exception {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        c.updateAAD(aad.getBytes(StandardCharsets.UTF_8));
        return c.doFinal(input);
    }

    private static byte[] bytes(JsonObject o, String name) {
        return Base64.getMimeDecoder().decode(o.get(name).getAsString());
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
