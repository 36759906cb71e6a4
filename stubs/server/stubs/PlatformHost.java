package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the video platform's server (air.ralromex.com), not part of the app: it answers the
 * SDK's JSON API (see SPDataManager) from stubs/data/platform.json - users and their tokens,
 * programs, videos, apps, recommendations and channel schedules (starts given in minutes from
 * now). App starts are kept in memory per user and counted in the user's appCount. Images are
 * drawn on request: /img/WxH.png is a W x H PNG.
 */
public class PlatformHost implements HttpHandler {

    private JSONObject data;
    private final Map<String, Set<String>> started = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = StubServer.path(ex);
        if (path.startsWith("/img/")) {
            String[] size = path.substring(5, path.indexOf('.')).split("x");
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            StubServer.send(ex, 200, "image/png", png.toByteArray());
            return;
        }
        try {
            if (data == null) {
                data = new JSONObject(StubServer.readData("platform.json"));
            }
            JSONObject out = answer(path, "POST".equals(ex.getRequestMethod()) ? StubServer.form(ex) : StubServer.query(ex));
            if (out == null) {
                StubServer.send(ex, 404, "text/plain", "no such call " + path);
            } else {
                StubServer.send(ex, 200, "application/json", out.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject answer(String path, Map<String, String> q) throws JSONException {
        JSONObject out = new JSONObject();
        String id = q.get("id");
        switch (path) {
            case "/api/user/info":
                return out.put("user", user(id));
            case "/api/user/list": {
                List<JSONObject> found = new ArrayList<>();
                for (String one : q.get("ids").split(",")) {
                    JSONObject u = user(one);
                    if (u != null && u.getInt("videoCount") >= num(q, "minVideoCount") && u.getInt("appCount") >= num(q, "minAppCount")) {
                        found.add(u);
                    }
                }
                return out.put("items", page(found, (num(q, "pageNum") - 1) * num(q, "nPage"), num(q, "nPage")));
            }
            case "/api/user/clipview": {
                JSONArray items = new JSONArray();
                for (String one : q.get("ids").split(",")) {
                    JSONObject u = find("users", one);
                    if (u != null) {
                        items.put(new JSONObject().put("id", one).put("lastView", u.get("lastView")).put("lastViewDate", u.get("lastViewDate")));
                    }
                }
                return out.put("items", items);
            }
            case "/api/user/token":
                return out.put("token", data.getJSONObject("tokens").opt(id));
            case "/api/app/start":
                started.computeIfAbsent(q.get("userId"), k -> new LinkedHashSet<>()).add(q.get("appId"));
                return out;
            case "/api/video/info":
                return out.put("video", video(find("videos", id)));
            case "/api/app/info":
                return out.put("app", find("apps", id));
            case "/api/recommend/video":
            case "/api/recommend/app": {
                boolean video = path.endsWith("video");
                JSONArray ids = data.getJSONObject("recommend").getJSONArray(video ? "videos" : "apps");
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < ids.length(); i++) {
                    list.add(video ? video(find("videos", ids.getString(i))) : find("apps", ids.getString(i)));
                }
                return out.put("items", page(list, (num(q, "pageNum") - 1) * num(q, "nPage"), num(q, "nPage")));
            }
            case "/api/program/info":
                return out.put("program", find("programs", id));
            case "/api/program/search": {
                for (JSONObject p : all("programs")) {
                    if (p.getString("name").toLowerCase().contains(q.get("name").toLowerCase())) {
                        int clips = 0;
                        int episodes = 0;
                        for (JSONObject v : all("videos")) {
                            if (v.getString("programCode").equals(p.getString("id"))) {
                                if ("clip".equals(v.getString("kind"))) clips++; else episodes++;
                            }
                        }
                        return out.put("program", new JSONObject(p.toString()).put("clipCount", clips).put("episodeCount", episodes));
                    }
                }
                return out;
            }
            case "/api/video/list":
            case "/api/video/search":
            case "/api/video/related": {
                JSONObject program = find("programs", q.get("programCode"));
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject v : all("videos")) {
                    v = video(v);
                    boolean in;
                    if (path.endsWith("list")) {
                        in = v.getString("programCode").equals(q.get("programCode")) && v.getString("kind").equals(q.get("kind"));
                    } else if (path.endsWith("search")) {
                        in = v.getString("programName").toLowerCase().contains(q.get("programName").toLowerCase());
                    } else {
                        in = program != null && program.getJSONArray("related").toString().contains("\"" + v.getString("programCode") + "\"");
                    }
                    if (in) list.add(v);
                }
                // the search call takes the short key for the videos' extraInfo.watchCount
                String sort = path.endsWith("search") && "watchCount".equals(q.get("sort")) ? "extraInfo.watchCount" : q.get("sort");
                if (sort != null) {
                    // largest first; a key the videos do not have leaves the order as it is
                    list.sort((a, b) -> compare(field(b, sort), field(a, sort)));
                }
                return out.put("items", page(list, num(q, "offset"), num(q, "limit")));
            }
            case "/api/channel/schedule": {
                List<JSONObject> list = new ArrayList<>();
                JSONArray slots = data.getJSONObject("schedules").optJSONArray(q.get("channelCode"));
                for (int i = 0; slots != null && i < slots.length(); i++) {
                    list.add(slots.getJSONObject(i));
                }
                list.sort((a, b) -> Integer.compare(a.optInt("startMin"), b.optInt("startMin")));
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+9:00"));
                JSONArray items = new JSONArray();
                for (JSONObject slot : list) {
                    String start = format.format(new Date(System.currentTimeMillis() + slot.getInt("startMin") * 60000L));
                    items.put(new JSONObject().put("programCode", slot.getString("programCode")).put("startDt", start));
                }
                return out.put("items", items);
            }
            default:
                return null;
        }
    }

    /** The user as the API shows it: no app list, but the count of apps it holds or started. */
    private JSONObject user(String id) throws JSONException {
        JSONObject u = find("users", id);
        if (u == null) {
            return null;
        }
        u = new JSONObject(u.toString());
        Set<String> apps = new LinkedHashSet<>(started.getOrDefault(id, new LinkedHashSet<>()));
        JSONArray own = (JSONArray) u.remove("apps");
        for (int i = 0; i < own.length(); i++) {
            apps.add(own.getString(i));
        }
        return u.put("appCount", apps.size());
    }

    /** The video with its program's name. */
    private JSONObject video(JSONObject v) throws JSONException {
        if (v == null) {
            return null;
        }
        return new JSONObject(v.toString()).put("programName", find("programs", v.getString("programCode")).getString("name"));
    }

    private List<JSONObject> all(String table) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String table, String id) throws JSONException {
        for (JSONObject row : all(table)) {
            if (row.getString("id").equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static JSONArray page(List<JSONObject> list, int offset, int limit) {
        JSONArray items = new JSONArray();
        for (int i = Math.max(offset, 0); i < list.size() && i < offset + limit; i++) {
            items.put(list.get(i));
        }
        return items;
    }

    private static int num(Map<String, String> q, String key) {
        return Integer.parseInt(q.get(key));
    }

    /** The value at a dotted key path ("extraInfo.watchCount"), or null. */
    private static Object field(JSONObject o, String key) {
        Object v = o;
        for (String part : key.split("\\.")) {
            v = v instanceof JSONObject ? ((JSONObject) v).opt(part) : null;
        }
        return v;
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a == null || b == null ? 0 : a.toString().compareTo(b.toString());
    }
}
