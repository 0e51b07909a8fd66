// Stand-in for the app's own backend server, which this project doesn't have: a plain JDK HTTP
// server on 127.0.0.1 that answers the app's form POSTs (method, page, s0..s11) with the
// {"HD_WALLPAPER": ...} replies the app's tasks parse, from the data in /backend/data.json, and
// serves a plain generated image for every image address it hands out. State (favourites,
// ratings, registered users) lives in memory only; every started instance loads the data afresh.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {
    private static final int PAGE_SIZE = 8;
    private static final Comparator<JSONObject> NEWEST = (a, b) -> b.optString("date").compareTo(a.optString("date"));
    private static final Comparator<JSONObject> VIEWS = (a, b) -> Integer.compare(b.optInt("views"), a.optInt("views"));
    private static final Comparator<JSONObject> RATING = (a, b) -> a.optDouble("avg") != b.optDouble("avg")
            ? Double.compare(b.optDouble("avg"), a.optDouble("avg")) : Integer.compare(b.optInt("rates"), a.optInt("rates"));

    private final HttpServer server;
    /** The app details that get_app_details answers with; a test may change them. */
    public final JSONObject app;
    private final List<JSONObject> categories, colors, walls, gifs, users;
    // user id -> "wallpaper:<id>" / "gif:<id>", in the order they were added
    private final Map<String, Set<String>> favourites = new HashMap<>();

    private BackendServer(int port) throws Exception {
        JSONObject data = new JSONObject(new String(read(BackendServer.class.getResourceAsStream("/backend/data.json")), StandardCharsets.UTF_8));
        app = data.getJSONObject("app");
        categories = list(data, "categories");
        colors = list(data, "colors");
        walls = list(data, "wallpapers");
        gifs = list(data, "gifs");
        users = list(data, "users");
        for (JSONObject f : list(data, "favourites")) {
            favs(f.optString("user")).add(f.optString("type") + ":" + f.optString("id"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handleApi);
        server.createContext("/images/", this::handleImage);
        server.start();
    }

    public static BackendServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend server did not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
            String reply = obj("HD_WALLPAPER", answer(p)).toString();
            send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        String format = name.toLowerCase(Locale.US).endsWith(".gif") ? "gif" : "png";
        int[] pixels = new int[90 * 160];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 90, 160, pixels, 0, 90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        send(ex, 200, "image/" + format, out.toByteArray());
    }

    private Object answer(Map<String, String> p) throws Exception {
        String user = p.get("s10"), type = p.get("s1"), email = p.get("s7");
        int page = toInt(p.get("page"));
        boolean gif = "gif".equals(p.get("s11"));
        switch (p.get("method")) {
            case "get_app_details": {
                JSONObject row = status("1", "Success");
                for (Iterator<String> keys = app.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, app.optString(key));
                }
                return one(row);
            }
            case "get_home": {
                List<JSONObject> ofType = walls(type, "", null, null), featured = new ArrayList<>(), recent = new ArrayList<>();
                for (JSONObject w : sorted(ofType, NEWEST)) {
                    if (w.optBoolean("featured")) featured.add(w);
                }
                for (String id : split(p.get("s0"))) {
                    if (find(ofType, "id", id) != null) recent.add(find(ofType, "id", id));
                }
                JSONArray colorRows = new JSONArray();
                for (JSONObject c : colors) {
                    colorRows.put(obj("color_id", c.optString("id"), "color_name", c.optString("name"), "color_code", c.optString("code")));
                }
                return obj("featured_wallpaper", rows(featured, 0, false, user),
                        "latest_wallpaper", rows(sorted(ofType, NEWEST), 1, false, user),
                        "popular_wallpaper", rows(sorted(ofType, VIEWS), 1, false, user),
                        "recent_wallpapers", rows(recent, 0, false, user),
                        "wallpaper_category", categoryRows(),
                        "wallpaper_colors", colorRows);
            }
            case "get_latest":
                return listing(sorted(walls(type, p.get("s0"), null, null), NEWEST), page, false, user);
            case "get_wallpaper_most_viewed":
                return listing(sorted(walls(type, p.get("s0"), null, null), VIEWS), page, false, user);
            case "get_wallpaper_most_rated":
                return listing(sorted(walls(type, p.get("s0"), null, null), RATING), page, false, user);
            case "get_wallpaper_by_category":
                return listing(sorted(walls(type, p.get("s0"), p.get("s2"), null), NEWEST), page, false, user);
            case "search_wallpaper":
                return listing(sorted(walls(type, "", null, p.get("s3")), NEWEST), page, false, user);
            case "get_latest_gif":
                return listing(sorted(gifs(null), NEWEST), page, true, user);
            case "get_gif_wallpaper_most_viewed":
                return listing(sorted(gifs(null), VIEWS), page, true, user);
            case "get_gif_wallpaper_most_rated":
                return listing(sorted(gifs(null), RATING), page, true, user);
            case "search_gif":
                return listing(sorted(gifs(p.get("s3")), NEWEST), page, true, user);
            case "get_category":
                return categoryRows().put(status("1", "Success"));
            case "get_favorite_post": {
                String prefix = gif ? "gif:" : "wallpaper:";
                List<JSONObject> posts = new ArrayList<>();
                for (String key : favs(user)) {
                    if (key.startsWith(prefix)) posts.add(post(gif, key.substring(prefix.length())));
                }
                return listing(posts, page, gif, user);
            }
            case "favorite_post": {
                String key = (gif ? "gif:" : "wallpaper:") + p.get("s0");
                if (find(users, "id", user) == null) return one(status("0", "Login first"));
                if (post(gif, p.get("s0")) == null) return one(status("0", "No such post"));
                if (favs(user).remove(key)) return one(status("0", "Removed from favourites"));
                favs(user).add(key);
                return one(status("1", "Added to favourites"));
            }
            case "rate_post": {
                JSONObject post = post(gif, p.get("s0"));
                int rate = toInt(p.get("s4")), count = post == null ? 0 : post.optInt("rates");
                if (post == null || rate < 1 || rate > 5) return one(status("0", "Nothing to rate"));
                post.put("avg", (post.optDouble("avg") * count + rate) / (count + 1)).put("rates", count + 1);
                return one(obj("success", "1", "MSG", "Thanks for rating", "total_rate", avg(post), "rate_avg", avg(post)));
            }
            case "user_login": {
                if (!type.isEmpty() && !"normal".equals(type)) return one(status("0", "Social login is not available"));
                JSONObject u = find(users, "email", email);
                if (u == null || !u.optString("password").equals(p.get("s8"))) {
                    return one(status("0", "Invalid e-mail or password"));
                }
                return one(obj("success", "1", "MSG", "Login successful", "user_id", u.optString("id"), "name", u.optString("name")));
            }
            case "user_register": {
                if (email.isEmpty() || p.get("s8").isEmpty()) return one(status("0", "Fill in every field"));
                if (find(users, "email", email) != null) return one(status("0", "E-mail already registered"));
                String id = String.valueOf(users.size() + 1);
                users.add(obj("id", id, "name", p.get("s5"), "email", email, "phone", p.get("s6"), "password", p.get("s8")));
                return one(obj("success", "1", "MSG", "Registered", "user_id", id, "name", p.get("s5"), "email", email, "auth_id", ""));
            }
            case "forgot_pass":
                return one(find(users, "email", email) == null ? status("0", "No account with this e-mail")
                        : status("1", "A reset link was sent to " + email));
            case "user_profile": {
                JSONObject u = find(users, "id", user);
                if (u == null) return one(status("0", "No such user"));
                return one(obj("success", "1", "MSG", "Success", "user_id", u.optString("id"), "name", u.optString("name"),
                        "email", u.optString("email"), "phone", u.optString("phone")));
            }
            default:
                return one(status("-1", "Unauthorised access"));
        }
    }

    // Wallpapers of the wall type (any when empty) having any of the colour ids (any when empty),
    // of category cid (any when null), whose tags or category name contain text (any when null).
    private List<JSONObject> walls(String type, String colorIds, String cid, String text) {
        List<String> wanted = split(colorIds);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : walls) {
            if ((type.isEmpty() || type.equalsIgnoreCase(w.optString("type")))
                    && (wanted.isEmpty() || !Collections.disjoint(wanted, split(w.optString("colors"))))
                    && (cid == null || cid.equals(w.optString("cid")))
                    && (text == null || contains(w.optString("tags"), text) || contains(categoryName(w), text))) {
                out.add(w);
            }
        }
        return out;
    }

    private List<JSONObject> gifs(String text) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : gifs) {
            if (text == null || contains(g.optString("tags"), text)) out.add(g);
        }
        return out;
    }

    // One page of rows (page 0 = all); each row carries num = all.size().
    private JSONArray rows(List<JSONObject> all, int page, boolean gif, String user) {
        int from = page <= 0 ? 0 : Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = page <= 0 ? all.size() : Math.min(all.size(), from + PAGE_SIZE);
        JSONArray out = new JSONArray();
        for (JSONObject r : all.subList(from, to)) {
            String num = String.valueOf(all.size());
            if (gif) {
                out.put(obj("id", r.optString("id"), "gif_image", image(r.optString("image")), "total_views", r.optString("views"),
                        "total_rate", r.optString("rates"), "rate_avg", avg(r), "gif_tags", r.optString("tags"),
                        "is_favorite", favs(user).contains("gif:" + r.optString("id")), "num", num));
            } else {
                out.put(obj("id", r.optString("id"), "cid", r.optString("cid"), "category_name", categoryName(r),
                        "wallpaper_image", image(r.optString("image")), "wallpaper_image_thumb", image(thumb(r.optString("image"))),
                        "total_views", r.optString("views"), "total_rate", r.optString("rates"), "rate_avg", avg(r),
                        "wall_tags", r.optString("tags"), "wallpaper_type", r.optString("type"), "wall_colors", r.optString("colors"),
                        "is_favorite", favs(user).contains("wallpaper:" + r.optString("id")), "num", num));
            }
        }
        return out;
    }

    private JSONArray listing(List<JSONObject> all, int page, boolean gif, String user) {
        return rows(all, page, gif, user).put(status("1", all.isEmpty() ? "No data found" : "Success"));
    }

    private JSONArray categoryRows() {
        JSONArray out = new JSONArray();
        for (JSONObject c : categories) {
            out.put(obj("cid", c.optString("cid"), "category_name", c.optString("name"), "category_image", image(c.optString("image")),
                    "category_image_thumb", image(thumb(c.optString("image"))),
                    "category_total_wall", String.valueOf(walls("", "", c.optString("cid"), null).size())));
        }
        return out;
    }

    private JSONObject post(boolean gif, String id) {
        return find(gif ? gifs : walls, "id", id);
    }

    private String categoryName(JSONObject wall) {
        JSONObject c = find(categories, "cid", wall.optString("cid"));
        return c == null ? "" : c.optString("name");
    }

    private Set<String> favs(String user) {
        return favourites.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    private String image(String name) {
        return url() + "images/" + name;
    }

    // "w1.jpg" -> "w1_thumb.jpg"
    private static String thumb(String name) {
        int dot = name.lastIndexOf('.');
        return name.substring(0, dot) + "_thumb" + name.substring(dot);
    }

    private static String avg(JSONObject row) {
        return String.format(Locale.US, "%.1f", row.optDouble("avg", 0));
    }

    private static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject r : rows) {
            if (r.optString(key).equalsIgnoreCase(value)) return r;
        }
        return null;
    }

    private static boolean contains(String haystack, String text) {
        return haystack.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT));
    }

    private static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static List<JSONObject> sorted(List<JSONObject> rows, Comparator<JSONObject> order) {
        List<JSONObject> out = new ArrayList<>(rows);
        out.sort(order);
        return out;
    }

    private static List<JSONObject> list(JSONObject data, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = data.optJSONArray(key);
        for (int i = 0; i < array.length(); i++) out.add(array.optJSONObject(i));
        return out;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject status(String success, String message) {
        return obj("success", success, "MSG", message);
    }

    private static JSONArray one(JSONObject row) {
        return new JSONArray().put(row);
    }

    private static JSONObject obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return new JSONObject(map);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> p = new HashMap<>();
        p.put("method", "");
        p.put("page", "");
        for (int i = 0; i < 12; i++) p.put("s" + i, "");
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
