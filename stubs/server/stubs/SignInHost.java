package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN, not part of the app: the sign-in services of Nate (oauth.nate.com, openapi.nate.com),
 * Daum/Yozm (apis.daum.net), Twitter (api.twitter.com), Facebook (www.facebook.com,
 * graph.facebook.com) and me2day (me2day.net). stubs/data/signin.json holds the apps (consumer
 * key, secret, registered callback), the people and, per service, the account signed in on its
 * authorize page and that account's friends or follows. Request tokens, verifiers, codes, access
 * tokens, user keys and posts are issued and kept here. OAuth 1.0a calls (Nate, Yozm, Twitter) are
 * checked against their HMAC-SHA1 signature; a wrong key, token or signature gets 401. An
 * authorize page approves at once and redirects (302) to the callback.
 */
public class SignInHost implements HttpHandler {

    /** The hosts this stand-in answers for. */
    public static final String[] HOSTS = { "oauth.nate.com", "openapi.nate.com", "apis.daum.net", "api.twitter.com",
            "www.facebook.com", "graph.facebook.com", "me2day.net" };

    /** An issued token: what it is (request, access, code, auth, key), for which service, app and user. */
    private record Grant(String kind, String service, String app, String user, String secret, String verifier,
            String callback) {}

    private static final Map<String, Grant> GRANTS = new ConcurrentHashMap<>();
    private static final List<String> POSTS = Collections.synchronizedList(new ArrayList<>());
    private static JSONObject apps, people, services;

    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
        String service = host.contains("nate") ? "NT" : host.contains("daum") ? "YZ" : host.contains("twitter") ? "TW"
                : host.contains("facebook") ? "FB" : "MD";
        Map<String, String> p = new TreeMap<>(StubServer.query(ex));
        if ("POST".equals(ex.getRequestMethod())) {
            p.putAll(StubServer.form(ex));
        }
        p.putAll(StubServer.oauthHeader(ex));
        try {
            synchronized (SignInHost.class) {
                if (apps == null) {
                    JSONObject data = new JSONObject(StubServer.readData("signin.json"));
                    people = data.getJSONObject("people");
                    services = data.getJSONObject("services");
                    apps = data.getJSONObject("apps");
                }
            }
            String answer = answer(ex, host, service, p);
            // an answer that is a URL is a redirect: the authorize pages send the browser on
            if (answer.startsWith("http")) {
                ex.getResponseHeaders().set("Location", answer);
                StubServer.send(ex, 302, "text/plain", "");
            } else {
                StubServer.send(ex, 200, answer.startsWith("{") ? "application/json" : answer.startsWith("<")
                        ? "text/xml" : "text/plain", answer);
            }
        } catch (Refused e) {
            StubServer.send(ex, e.status, "text/plain", e.getMessage());
        } catch (JSONException | NumberFormatException e) {
            StubServer.send(ex, 400, "text/plain", String.valueOf(e));
        }
    }

    private static String answer(HttpExchange ex, String host, String service, Map<String, String> p)
            throws Refused, JSONException {
        String path = StubServer.path(ex);
        JSONObject svc = services.getJSONObject(service);
        if (service.equals("FB")) {
            return facebook(host, path, svc, p);
        }
        if (service.equals("MD")) {
            return me2day(path, svc, p);
        }
        String flow = path.toLowerCase().replace("_", "");
        if (flow.contains("/oauth/") && flow.contains("authorize")) {
            String token = p.get("oauth_token");
            Grant g = grant(token, "request", service);
            String verifier = newId();
            GRANTS.put(token, new Grant("request", service, g.app(), svc.getString("me"), g.secret(), verifier,
                    g.callback()));
            // The request is approved at once and the browser is redirected with a verifier; the
            // real Nate, Daum and Twitter authorize pages first show a sign-in and consent page.
            return g.callback() + (g.callback().contains("?") ? "&" : "?") + "oauth_token=" + token
                    + "&oauth_verifier=" + verifier;
        }
        Grant g = signed(ex, host, path, p);
        if (flow.contains("/oauth/") && flow.contains("requesttoken")) {
            String callback = p.get("oauth_callback");
            // Here oob is answered with the app's registered callback and a redirect, whereas
            // Twitter, given oob, shows the user a PIN to type in instead.
            if ("oob".equals(callback)) {
                callback = app(p.get("oauth_consumer_key")).getString("callback");
            }
            String token = issue(new Grant("request", service, p.get("oauth_consumer_key"), null, newId(), null, callback));
            return "oauth_token=" + token + "&oauth_token_secret=" + GRANTS.get(token).secret()
                    + "&oauth_callback_confirmed=true";
        }
        if (flow.contains("/oauth/") && flow.contains("accesstoken")) {
            if (g == null || !g.kind().equals("request") || g.verifier() == null
                    || !g.verifier().equals(p.get("oauth_verifier"))) {
                throw new Refused(401, "bad verifier");
            }
            GRANTS.remove(p.get("oauth_token"));
            String token = issue(new Grant("access", service, g.app(), g.user(), newId(), null, null));
            String answer = "oauth_token=" + token + "&oauth_token_secret=" + GRANTS.get(token).secret();
            return service.equals("TW") ? answer + "&user_id=" + g.user() + "&screen_name=" + pct(name(g.user()))
                    : answer;
        }
        if (g == null || !g.kind().equals("access") || !g.service().equals(service)) {
            throw new Refused(401, "not an access token");
        }
        String user = g.user();
        // Nate
        if (path.endsWith("nateon_GetProfile/v1")) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><profile><id>" + user + "</id><name>" + name(user)
                    + "</name></profile></result>";
        }
        if (path.endsWith("nateon_GetBuddyList/v1")) {
            List<String> buddies = list(svc, "friends");
            buddies.sort(Comparator.comparing(SignInHost::name));
            if (String.valueOf(p.get("order")).endsWith(".desc")) {
                Collections.reverse(buddies);
            }
            String[] range = p.get("range").split(",");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><total_count>"
                    + buddies.size() + "</total_count><buddy_list>");
            for (String id : page(buddies, Integer.parseInt(range[0]), Integer.parseInt(range[1]))) {
                xml.append("<buddy><id>").append(id).append("</id><name>").append(name(id)).append("</name></buddy>");
            }
            return xml + "</buddy_list></result>";
        }
        if (path.endsWith("csp_if_recommend_action_ssl/v1")) {
            return status(post(service, user, p.get("title") + " " + p.get("link_url")));
        }
        if (path.endsWith("nateon_SendNote/v1")) {
            if (!list(svc, "friends").contains(p.get("ref"))) {
                throw new Refused(404, "not a buddy: " + p.get("ref"));
            }
            post(service, user, p.get("ref") + ": " + p.get("body"));
            return "{\"result\":\"ok\"}";
        }
        // Yozm
        if (path.endsWith("/user/joined.json")) {
            boolean joined = list(svc, "joined").contains(user);
            return new JSONObject().put("joined", joined).put("result_msg", joined ? "joined" : "not joined").toString();
        }
        if (path.endsWith("/user/show.json")) {
            return new JSONObject().put("user", new JSONObject().put("url_name", user)
                    .put("profile_img_url", svc.getString("img"))
                    .put("user_identity", new JSONObject().put("real_name", name(user)))).toString();
        }
        if (path.endsWith("/message/add.json")) {
            return status(post(service, user, p.get("message")));
        }
        if (path.endsWith("/user/following_ids.json")) {
            List<String> follows = list(svc, "follows");
            int count = Integer.parseInt(p.get("count"));
            int from = (Integer.parseInt(p.get("page")) - 1) * count;
            return new JSONObject().put("total_count", follows.size())
                    .put("ids", new JSONArray(page(follows, from, from + count))).toString();
        }
        if (path.endsWith("/user/relation.json")) {
            JSONArray users = new JSONArray();
            for (String id : p.get("url_names").split(",")) {
                JSONArray relation = new JSONArray();
                if (list(svc, "follows").contains(id)) {
                    relation.put("following");
                }
                if (list(svc, "followers").contains(id)) {
                    relation.put("followed_by");
                }
                users.put(new JSONObject().put("url_name", id).put("nickname", name(id)).put("relation", relation));
            }
            return new JSONObject().put("users", users).toString();
        }
        // Twitter: 20 a page; the cursor is the index of the page's first entry
        if (path.equals("/1.1/friends/list.json")) {
            List<String> follows = list(svc, "follows");
            // The cursor is the index of the page's first entry, and -1 counts as 0; Twitter's
            // cursors are opaque values, with -1 asking for the first page.
            int from = Math.max(0, Integer.parseInt(p.get("cursor")));
            JSONArray users = new JSONArray();
            for (String id : page(follows, from, from + 20)) {
                users.put(new JSONObject().put("id_str", id).put("name", name(id)));
            }
            return new JSONObject().put("users", users)
                    .put("next_cursor_str", from + 20 < follows.size() ? String.valueOf(from + 20) : "0").toString();
        }
        if (path.equals("/1.1/statuses/update.json")) {
            // Any non-empty text is kept, repeats included, whereas Twitter refuses a status that
            // duplicates the last one.
            String id = post(service, user, p.get("status"));
            if (id == null) {
                throw new Refused(403, "empty status");
            }
            return new JSONObject().put("id_str", id).put("text", p.get("status")).toString();
        }
        throw new Refused(404, "no such call: " + path);
    }

    /** Facebook: OAuth 2.0 codes on www.facebook.com, tokens and the Graph API (25 a page) on graph.facebook.com. */
    private static String facebook(String host, String path, JSONObject svc, Map<String, String> p)
            throws Refused, JSONException {
        if (host.startsWith("www.") && path.equals("/dialog/oauth")) {
            app(p.get("client_id"));
            String redirect = p.get("redirect_uri");
            String code = issue(new Grant("code", "FB", p.get("client_id"), svc.getString("me"), null, null, redirect));
            // The code is issued at once, without the login and consent dialog that Facebook shows
            // first.
            return redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
        }
        if (path.equals("/oauth/access_token")) {
            Grant g = grant(p.get("code"), "code", "FB");
            if (!g.app().equals(p.get("client_id")) || !g.callback().equals(p.get("redirect_uri"))
                    || !app(g.app()).getString("secret").equals(p.get("client_secret"))) {
                throw new Refused(401, "bad client or redirect_uri");
            }
            GRANTS.remove(p.get("code"));
            String token = issue(new Grant("access", "FB", g.app(), g.user(), "", null, null));
            // expires_in is reported, but no token kept here ever expires, unlike Facebook's
            // tokens.
            return new JSONObject().put("access_token", token).put("expires_in", 5183999).toString();
        }
        String user = grant(p.get("access_token"), "access", "FB").user();
        if (path.equals("/me")) {
            return new JSONObject().put("id", user).put("name", name(user)).toString();
        }
        if (path.equals("/me/friends")) {
            List<String> friends = list(svc, "friends");
            int from = p.containsKey("offset") ? Integer.parseInt(p.get("offset")) : 0;
            JSONArray page = new JSONArray();
            for (String id : page(friends, from, from + 25)) {
                page.put(new JSONObject().put("id", id).put("name", name(id)));
            }
            JSONObject answer = new JSONObject().put("data", page);
            if (from + 25 < friends.size()) {
                answer.put("paging", new JSONObject().put("next", "https://graph.facebook.com/me/friends?access_token="
                        + pct(p.get("access_token")) + "&offset=" + (from + 25)));
            }
            return answer.toString();
        }
        if (path.equals("/me/feed") && p.get("link") != null) {
            String id = post("FB", user, p.get("message") + " " + p.get("link"));
            if (id != null) {
                return new JSONObject().put("id", user + "_" + id).toString();
            }
        }
        throw new Refused(400, "bad call: " + path);
    }

    /**
     * me2day: get_auth_url gives a token, /auth approves it and sends the browser to the app's
     * callback, get_full_auth_token turns it into a user key. Other calls carry uid, akey and
     * ukey = nonce (8 characters) + md5 hex of nonce + user key.
     */
    private static String me2day(String path, JSONObject svc, Map<String, String> p) throws Refused, JSONException {
        if (path.equals("/api/get_auth_url.json")) {
            String token = issue(new Grant("auth", "MD", p.get("akey"), null, null, null,
                    app(p.get("akey")).getString("callback")));
            return new JSONObject().put("url", "http://me2day.net/auth?token=" + token).put("token", token).toString();
        }
        if (path.equals("/auth")) {
            Grant g = grant(p.get("token"), "auth", "MD");
            GRANTS.put(p.get("token"), new Grant("auth", "MD", g.app(), svc.getString("me"), null, null, g.callback()));
            // me2day's auth page is approved at once too, with no sign-in step, so the result is
            // always true.
            return g.callback() + "?token=" + p.get("token") + "&user_id=" + svc.getString("me") + "&result=true";
        }
        if (path.equals("/api/get_full_auth_token.json")) {
            Grant g = grant(p.get("token"), "auth", "MD");
            if (g.user() == null || !g.app().equals(p.get("akey"))) {
                throw new Refused(401, "token not approved");
            }
            GRANTS.remove(p.get("token"));
            String key = issue(new Grant("key", "MD", g.app(), g.user(), null, null, null));
            return new JSONObject().put("user_id", g.user()).put("user_key", key).toString();
        }
        String uid = p.get("uid");
        String ukey = String.valueOf(p.get("ukey"));
        boolean known = false;
        for (Map.Entry<String, Grant> e : GRANTS.entrySet()) {
            Grant g = e.getValue();
            known |= g.kind().equals("key") && g.user().equals(uid) && g.app().equals(p.get("akey")) && ukey.length() > 8
                    && ukey.substring(8).equals(md5Hex(ukey.substring(0, 8) + e.getKey()));
        }
        if (!known || !path.endsWith("/" + uid + ".json")) {
            throw new Refused(401, "bad uid, ukey or akey");
        }
        if (path.startsWith("/api/get_person/")) {
            return new JSONObject().put("id", uid).put("nickname", name(uid)).toString();
        }
        if (path.startsWith("/api/get_friends/")) {
            JSONArray friends = new JSONArray();
            for (String id : list(svc, "friends")) {
                friends.put(new JSONObject().put("id", id).put("nickname", name(id)));
            }
            return new JSONObject().put("friends", friends).toString();
        }
        String id = path.startsWith("/api/create_post/") ? post("MD", uid, p.get("post[body]")) : null;
        if (id == null) {
            throw new Refused(400, "bad call: " + path);
        }
        return new JSONObject().put("post_id", id).put("body", p.get("post[body]")).toString();
    }

    /** Checks the consumer key, the token and the HMAC-SHA1 signature; returns the token's grant, null if none named. */
    private static Grant signed(HttpExchange ex, String host, String path, Map<String, String> params)
            throws Refused, JSONException {
        Map<String, String> p = new TreeMap<>(params);
        String signature = p.remove("oauth_signature");
        String consumerKey = String.valueOf(p.get("oauth_consumer_key"));
        JSONObject app = app(consumerKey);
        Grant g = p.containsKey("oauth_token") ? GRANTS.get(p.get("oauth_token")) : null;
        if (p.containsKey("oauth_token") && (g == null || !g.app().equals(consumerKey))) {
            throw new Refused(401, "unknown token");
        }
        StringBuilder norm = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            norm.append(norm.length() == 0 ? "" : "&").append(pct(e.getKey())).append('=').append(pct(e.getValue()));
        }
        String base = ex.getRequestMethod() + "&" + pct("https://" + host + path) + "&" + pct(norm.toString());
        // Only the signature is compared; oauth_timestamp is signed but its age is never checked,
        // which Twitter does check.
        if (!hmacSha1(app.getString("secret") + "&" + (g == null ? "" : g.secret()), base).equals(signature)) {
            throw new Refused(401, "bad signature");
        }
        return g;
    }

    private static JSONObject app(String consumerKey) throws Refused {
        JSONObject app = consumerKey == null ? null : apps.optJSONObject(consumerKey);
        if (app == null) {
            throw new Refused(401, "unknown consumer key");
        }
        return app;
    }

    private static Grant grant(String token, String kind, String service) throws Refused {
        Grant g = token == null ? null : GRANTS.get(token);
        if (g == null || !g.kind().equals(kind) || !g.service().equals(service)) {
            throw new Refused(401, "unknown " + kind + " token");
        }
        return g;
    }

    private static String issue(Grant grant) {
        String token = newId();
        GRANTS.put(token, grant);
        return token;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Keeps a post; its id, or null for an empty text. */
    private static String post(String service, String user, String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        synchronized (POSTS) {
            POSTS.add(service + " " + user + " " + text);
            return String.valueOf(POSTS.size());
        }
    }

    private static String status(String postId) throws JSONException {
        return new JSONObject().put("status", postId == null ? "400" : "200").toString();
    }

    private static String name(String id) {
        return people.optString(id, id);
    }

    private static List<String> list(JSONObject svc, String key) throws JSONException {
        JSONArray array = svc.getJSONArray(key);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }

    private static List<String> page(List<String> all, int from, int to) {
        return all.subList(Math.min(from, all.size()), Math.min(to, all.size()));
    }

    /** RFC 3986 percent-encoding, as OAuth 1.0a signs. */
    private static String pct(String s) {
        StringBuilder b = new StringBuilder();
        for (byte c : s.getBytes(StandardCharsets.UTF_8)) {
            if (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || "-._~".indexOf(c) >= 0) {
                b.append((char) c);
            } else {
                b.append(String.format("%%%02X", c & 0xff));
            }
        }
        return b.toString();
    }

    private static String hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
