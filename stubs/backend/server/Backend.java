/*
 * Stand-in for the app's own server (RequestConfig.SERVER_RUL) and for the Google reverse-geocoding
 * address (LocationUtil.GEOCODE_URL): the JDK's HTTP server on a free loopback port, data in memory.
 * Seeded accounts (password 123456): amina, fatima (female), yusuf, omar (male), each with a wish
 * and a position; "banned" is a forbidden account.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    /** app/init settings: apps below newestVersion get force (0 optional, 1 forced), others 2; adImage "" = none;
     *  a non-empty gpUrl sends the update to the store, else apkUrl is downloaded. */
    public static int newestVersion = 1;
    public static int force = 0;
    public static String adImage;
    public static String gpUrl = "https://play.google.com/store/apps/details?id=com.lanveria.prayscreenlock", apkUrl = "";
    /** Usage reports, debug uploads and feedback received: their fields plus "path". */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    static final int TOKEN = 100101, NAME_TAKEN = 100102, FORBIDDEN = 100104, NO_USER = 100105,
            BAD_PASSWORD = 100200, PASSWORD_LENGTH = 100201, PASSWORD_INVALID = 100202, FAIL = 100300;
    static final int QUOTA = 3, PAGE = 20;
    static final Object[][] CITIES = {
            {"Mecca", "Saudi Arabia", 21.4225, 39.8262}, {"Medina", "Saudi Arabia", 24.4686, 39.6142},
            {"Riyadh", "Saudi Arabia", 24.7136, 46.6753}, {"Dubai", "United Arab Emirates", 25.2048, 55.2708},
            {"Cairo", "Egypt", 30.0444, 31.2357}, {"Istanbul", "Turkey", 41.0082, 28.9784},
            {"Karachi", "Pakistan", 24.8607, 67.0011}, {"Dhaka", "Bangladesh", 23.8103, 90.4125},
            {"Kuala Lumpur", "Malaysia", 3.139, 101.6869}, {"Jakarta", "Indonesia", -6.2088, 106.8456},
            {"London", "United Kingdom", 51.5074, -0.1278}, {"New York", "United States", 40.7128, -74.006}};

    static String root;
    static final Map<String, byte[]> images = new HashMap<>();
    static final List<User> users = new ArrayList<>();
    static final Map<String, User> tokens = new HashMap<>();
    static final List<Wish> wishes = new ArrayList<>();
    static final List<Dialog> dialogs = new ArrayList<>();
    static final Random random = new Random();
    static int nextId = 1, nextChatId = 1;

    static class User {
        String id, username, password, nickname, gender, avatar = "", fbId, gcmId;
        boolean forbidden;
        Double lat, lng;
        final List<Long> puts = new ArrayList<>(), gets = new ArrayList<>();
    }

    static class Wish {
        String id, content, region;
        User owner;
        final Set<User> skipped = new HashSet<>();
    }

    static class Dialog {
        String id;
        User a, b;
        Wish wish;
        long time;
        final List<Chat> chats = new ArrayList<>();
        final Set<User> deleted = new HashSet<>();

        boolean has(User u) { return a == u || b == u; }
        User other(User u) { return a == u ? b : a; }
    }

    record Chat(int id, User from, String content) {}

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code) { this.code = code; }
    }

    /** Starts the server once; returns the API base URL (ends in "/"). */
    public static synchronized String start() throws IOException {
        if (root == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            seed();
        }
        return root + "api/";
    }

    public static String geocodeUrl() {
        return root + "maps/api/geocode/json";
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), p, files);
            } else {
                parseForm(new String(body, UTF_8), p);
            }
            synchronized (Backend.class) {
                Object reply = null;
                if (path.startsWith("/img/") && images.containsKey(path.substring(5))) {
                    out = images.get(path.substring(5));
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                } else {
                    if (path.equals("/maps/api/geocode/json")) {
                        reply = geocode(p.get("latlng"));
                    } else if (path.startsWith("/api/")) {
                        reply = api(path.substring(5), ex.getRequestMethod(), p, files);
                    }
                    out = reply == null ? new byte[0] : json(reply);
                    status = reply == null ? 404 : 200;
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static Map<String, Object> api(String path, String method, Map<String, String> p, Map<String, byte[]> files) {
        try {
            User me = user(p.get("user_token"));
            switch (path) {
                case "app/init": return init(p);
                case "statistic/first-active": report(path, p); return ok("tracker", "t" + nextId++);
                case "statistic/active": case "statistic/unlock": case "statistic/discovery": case "statistic/skin":
                case "statistic/share": case "debug/pray-times": case "user/feedback": report(path, p); return ok();
                case "access/login": return login(p);
                case "access/register": return register(p);
                case "access/facebook-login": return facebookLogin(p);
                case "user/update-profile": return updateProfile(need(me), p, files);
                case "user/logout": need(me); tokens.remove(p.get("user_token")); return ok();
                case "user/gcm": need(me).gcmId = p.get("gcm_id"); return ok();
                case "wish/wish-list": return wishList(me, p);
                case "wish/wish-quota": return quota(me, p);
                case "wish/make-a-wish": return method.equals("GET") ? quota(need(me), p) : makeWish(need(me), p);
                case "wish/dialog-list": return dialogList(need(me), p);
                case "wish/delete-dialog": dialog(need(me), p).deleted.add(me); return ok();
                case "wish/chat-list": return chatList(need(me), p);
                case "wish/chat": return ok("chat_id", String.valueOf(chat(dialog(need(me), p), me, p.get("content"))));
                case "wish/a-wish": return aWish(need(me), p);
                case "wish/i-am-sorry": wish(p).skipped.add(need(me)); return ok();
                case "wish/as-you-wish": return asYouWish(me, p);
                case "wish/hello": return hello(need(me), p);
                case "explorer/nearby": return nearby(me, p);
                case "explorer/exit": need(me).lat = null; return ok();
                default: return null;
            }
        } catch (Fail f) {
            return map("api_status", f.code, "msg", "error " + f.code);
        }
    }

    static Map<String, Object> init(Map<String, String> p) {
        String play = "https://play.google.com/store/apps/details?id=" + p.get("package_name");
        return ok("share", map("image", root + "img/share.png", "url", play, "content", "I never miss a prayer with Pray Screen Lock"),
                "update", map("version", String.valueOf(newestVersion), "released_at", "2015-06-01",
                        "force", num(p.get("version"), 0) < newestVersion ? force : 2, "note", "Faster prayer times",
                        "gp_url", gpUrl, "apk_url", apkUrl),
                "ad", map("image", adImage));
    }

    static void report(String path, Map<String, String> p) {
        Map<String, String> r = new HashMap<>(p);
        r.put("path", path);
        reports.add(r);
    }

    static Map<String, Object> login(Map<String, String> p) {
        User u = users.stream().filter(x -> x.username != null && x.username.equals(p.get("username"))).findFirst().orElse(null);
        if (u == null) throw new Fail(NO_USER);
        if (u.forbidden) throw new Fail(FORBIDDEN);
        if (!u.password.equals(p.get("password"))) throw new Fail(BAD_PASSWORD);
        return session(u);
    }

    static Map<String, Object> register(Map<String, String> p) {
        String name = p.getOrDefault("username", ""), password = p.getOrDefault("password", "");
        if (users.stream().anyMatch(x -> name.equals(x.username))) throw new Fail(NAME_TAKEN);
        if (password.length() < 6 || password.length() > 16) throw new Fail(PASSWORD_LENGTH);
        if (!password.matches("[A-Za-z0-9]+")) throw new Fail(PASSWORD_INVALID);
        return session(addUser(name, password, p.get("nickname"), p.get("gender")));
    }

    static Map<String, Object> facebookLogin(Map<String, String> p) {
        User u = users.stream().filter(x -> x.fbId != null && x.fbId.equals(p.get("id"))).findFirst().orElse(null);
        boolean isNew = u == null;
        if (isNew) {
            u = addUser(null, null, p.getOrDefault("name", "Facebook user"), p.get("gender"));
            u.fbId = p.get("id");
        }
        Map<String, Object> r = session(u);
        r.put("is_new", isNew ? 1 : 0);
        return r;
    }

    static Map<String, Object> session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok("nickname", u.nickname, "avatar", u.avatar, "gender", u.gender, "user_token", token, "type", "2");
    }

    static Map<String, Object> updateProfile(User me, Map<String, String> p, Map<String, byte[]> files) {
        me.nickname = p.getOrDefault("nickname", me.nickname);
        me.gender = p.getOrDefault("gender", me.gender);
        byte[] avatar = files.get("avatar");
        if (avatar != null && avatar.length > 0) {
            String name = me.id + "-" + nextId++ + ".jpg";
            images.put(name, avatar);
            me.avatar = root + "img/" + name;
        }
        return ok("avatar", me.avatar, "gender", me.gender, "nickname", me.nickname);
    }

    /** Quota left today in the given time zone (UTC when unknown). */
    static int left(List<Long> times, String timezone) {
        ZoneId zone;
        try {
            zone = ZoneId.of(timezone);
        } catch (Exception e) {
            zone = ZoneOffset.UTC;
        }
        LocalDate today = LocalDate.now(zone);
        ZoneId z = zone;
        return QUOTA - (int) times.stream().filter(t -> Instant.ofEpochMilli(t).atZone(z).toLocalDate().equals(today)).count();
    }

    static Map<String, Object> quota(User me, Map<String, String> p) {
        return ok("put_wish_quota", me == null ? QUOTA : left(me.puts, p.get("timezone")),
                "get_wish_quota", me == null ? QUOTA : left(me.gets, p.get("timezone")));
    }

    static Map<String, Object> makeWish(User me, Map<String, String> p) {
        int left = left(me.puts, p.get("timezone"));
        if (left <= 0) throw new Fail(FAIL);
        addWish(me, p.get("content"), city(dbl(p.get("latitude")), dbl(p.get("longitude")), 0));
        me.puts.add(System.currentTimeMillis());
        return ok("put_wish_quota", left - 1);
    }

    static Map<String, Object> wishItem(Wish w, User me) {
        return map("type", "1", "region", w.region, "gender", w.owner.gender, "is_self", w.owner == me ? 1 : 0,
                "avatar", w.owner.avatar, "nickname", w.owner.nickname, "content", w.content, "wish_id", w.id,
                "user_identifier", w.owner.id);
    }

    static Map<String, Object> wishList(User me, Map<String, String> p) {
        int page = num(p.get("page"), 1), count = num(p.get("count"), PAGE);
        List<Wish> all = new ArrayList<>(wishes);
        Collections.reverse(all);
        return ok("wish_list", page(all, page, count).stream().map(w -> wishItem(w, me)).toList(),
                "has_more_pages", all.size() > page * count, "current_page", page);
    }

    static Map<String, Object> aWish(User me, Map<String, String> p) {
        int left = left(me.gets, p.get("timezone"));
        List<Wish> found = wishes.stream().filter(w -> w.owner != me && !w.skipped.contains(me)).toList();
        if (left <= 0 || found.isEmpty()) throw new Fail(FAIL);
        me.gets.add(System.currentTimeMillis());
        Map<String, Object> r = ok();
        r.putAll(wishItem(found.get(random.nextInt(found.size())), me));
        r.put("get_wish_quota", left - 1);
        return r;
    }

    static Map<String, Object> asYouWish(User me, Map<String, String> p) {
        Wish w = wish(p);
        if (me == null) return ok(); // logged out: the app sends the user to log in
        if (w.owner == me) throw new Fail(FAIL);
        Dialog d = dialogs.stream().filter(x -> x.wish == w && x.has(me)).findFirst().orElse(null);
        if (d == null) {
            d = addDialog(w.owner, me, w);
            chat(d, w.owner, w.content);
        }
        return ok("dialog_id", d.id);
    }

    static Map<String, Object> hello(User me, Map<String, String> p) {
        User to = users.stream().filter(u -> u.id.equals(p.get("user_identifier")) && u != me).findFirst()
                .orElseThrow(() -> new Fail(FAIL));
        Dialog d = dialogs.stream().filter(x -> x.wish == null && x.has(me) && x.has(to)).findFirst()
                .orElseGet(() -> addDialog(to, me, null));
        chat(d, me, p.get("content"));
        return ok();
    }

    static Map<String, Object> dialogList(User me, Map<String, String> p) {
        int page = num(p.get("page"), 1), count = num(p.get("count"), PAGE);
        List<Dialog> mine = dialogs.stream().filter(d -> d.has(me) && !d.deleted.contains(me))
                .sorted(Comparator.comparingLong((Dialog d) -> d.time).reversed()).toList();
        return ok("dialog_list", page(mine, page, count).stream().map(d -> map("dialog_id", d.id,
                        "nickname", d.other(me).nickname, "avatar", d.other(me).avatar,
                        "content", d.chats.isEmpty() ? "" : d.chats.get(d.chats.size() - 1).content())).toList(),
                "has_more_pages", mine.size() > page * count, "current_page", page);
    }

    /** Ascending chat_id: "new" after the anchor (the latest ones without it), "old" before it. */
    static Map<String, Object> chatList(User me, Map<String, String> p) {
        Dialog d = dialog(me, p);
        int count = num(p.get("count"), PAGE);
        String start = p.get("start_chat_id");
        List<Chat> list = d.chats;
        if (start != null) {
            int anchor = Integer.parseInt(start);
            boolean old = "old".equals(p.get("start_type"));
            list = list.stream().filter(c -> old ? c.id() < anchor : c.id() > anchor).toList();
            if (!old) list = list.subList(0, Math.min(count, list.size()));
        }
        list = list.subList(Math.max(0, list.size() - count), list.size());
        return ok("chat_list", list.stream().map(c -> map("chat_id", String.valueOf(c.id()), "content", c.content(),
                        "user_id", c.from().id)).toList(),
                "sender", person(d.other(me)), "receiver", person(me));
    }

    static Map<String, Object> nearby(User me, Map<String, String> p) {
        Double lat = dbl(p.get("latitude")), lng = dbl(p.get("longitude"));
        if (me != null && lat != null && lng != null) {
            me.lat = lat;
            me.lng = lng;
        }
        if (lat == null || lng == null) {
            if (me == null || me.lat == null) return ok("data", List.of());
            lat = me.lat;
            lng = me.lng;
        }
        double fromLat = lat, fromLng = lng;
        String gender = p.getOrDefault("gender", "");
        List<User> near = users.stream().filter(u -> u.lat != null && u != me && (gender.isEmpty() || gender.equals(u.gender)))
                .sorted(Comparator.comparingDouble(u -> distance(fromLat, fromLng, u.lat, u.lng))).toList();
        return ok("data", page(near, num(p.get("page"), 1), PAGE).stream().map(u -> map("nickname", u.nickname,
                "user_identifier", u.id, "region", city(u.lat, u.lng, 0), "avatar", u.avatar,
                "distance", String.valueOf(Math.round(distance(fromLat, fromLng, u.lat, u.lng))), "gender", u.gender)).toList());
    }

    static Map<String, Object> geocode(String latlng) {
        String[] ll = latlng == null ? new String[0] : latlng.split(",");
        Double lat = ll.length == 2 ? dbl(ll[0]) : null, lng = ll.length == 2 ? dbl(ll[1]) : null;
        String name = city(lat, lng, 0), country = city(lat, lng, 1);
        if (name.isEmpty()) return map("results", List.of(), "status", "ZERO_RESULTS");
        return map("results", List.of(map("address_components", List.of(
                map("long_name", name, "short_name", name, "types", List.of("locality", "political")),
                map("long_name", country, "short_name", country, "types", List.of("country", "political"))))),
                "status", "OK");
    }

    /** Field (0 name, 1 country) of the nearest city of the list; "" without a position or past 50 km. */
    static String city(Double lat, Double lng, int field) {
        if (lat == null || lng == null) return "";
        Object[] best = Arrays.stream(CITIES).min(Comparator.comparingDouble(c ->
                distance(lat, lng, (Double) c[2], (Double) c[3]))).get();
        return distance(lat, lng, (Double) best[2], (Double) best[3]) > 50000 ? "" : (String) best[field];
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    static User user(String token) {
        if (token == null || token.isEmpty()) return null;
        User u = tokens.get(token);
        if (u == null) throw new Fail(TOKEN);
        return u;
    }

    static User need(User me) {
        if (me == null) throw new Fail(TOKEN);
        return me;
    }

    static Wish wish(Map<String, String> p) {
        return wishes.stream().filter(w -> w.id.equals(p.get("wish_id"))).findFirst().orElseThrow(() -> new Fail(FAIL));
    }

    static Dialog dialog(User me, Map<String, String> p) {
        return dialogs.stream().filter(d -> d.id.equals(p.get("dialog_id")) && d.has(me)).findFirst()
                .orElseThrow(() -> new Fail(FAIL));
    }

    static User addUser(String username, String password, String nickname, String gender) {
        User u = new User();
        u.id = "u" + nextId++;
        u.username = username;
        u.password = password;
        u.nickname = nickname;
        u.gender = gender;
        users.add(u);
        return u;
    }

    static void addWish(User owner, String content, String region) {
        Wish w = new Wish();
        w.id = "w" + nextId++;
        w.owner = owner;
        w.content = content;
        w.region = region;
        wishes.add(w);
    }

    static Dialog addDialog(User a, User b, Wish wish) {
        Dialog d = new Dialog();
        d.id = "d" + nextId++;
        d.a = a;
        d.b = b;
        d.wish = wish;
        dialogs.add(d);
        return d;
    }

    static int chat(Dialog d, User from, String content) {
        Chat c = new Chat(nextChatId++, from, content);
        d.chats.add(c);
        d.deleted.clear();
        d.time = System.nanoTime();
        return c.id();
    }

    static Map<String, Object> person(User u) {
        return map("user_id", u.id, "nickname", u.nickname, "avatar", u.avatar);
    }

    static void seed() throws IOException {
        Object[][] people = {
                {"amina", "female", 21.4, 39.8, 0xE91E63, "May my mother recover soon"},
                {"yusuf", "male", 30.1, 31.2, 0x1E88E5, "I wish to perform Hajj next year"},
                {"fatima", "female", 3.1, 101.7, 0x8E24AA, "Pray that I pass my exams"},
                {"omar", "male", -6.2, 106.8, 0x43A047, "Hoping for a job near my family"}};
        for (Object[] o : people) {
            String name = (String) o[0];
            User u = addUser(name, "123456", name.substring(0, 1).toUpperCase() + name.substring(1), (String) o[1]);
            u.lat = (Double) o[2];
            u.lng = (Double) o[3];
            u.avatar = image(name + ".png", 96, 96, (Integer) o[4]);
            addWish(u, (String) o[5], city(u.lat, u.lng, 0));
        }
        addUser("banned", "123456", "Banned", "male").forbidden = true;
        image("share.png", 200, 200, 0x00897B);
        adImage = image("ad.png", 72, 128, 0x3949AB);
    }

    /** A solid-colour PNG served under img/NAME; returns its URL. */
    public static String image(String name, int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(name, out.toByteArray());
        return root + "img/" + name;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("api_status", 100, "msg", "ok");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> all, int page, int count) {
        int from = Math.max(0, (page - 1) * count);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + count));
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static Double dbl(String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            byte[] value = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(name.group(1), value);
            else p.put(name.group(1), new String(value, UTF_8));
        }
    }

    static byte[] json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString().getBytes(UTF_8);
    }

    static void write(StringBuilder sb, Object o) {
        if (o instanceof Map<?, ?> m) {
            String sep = "{";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append(m.isEmpty() ? "{}" : "}");
        } else if (o instanceof List<?> l) {
            String sep = "[";
            for (Object x : l) {
                sb.append(sep);
                write(sb, x);
                sep = ",";
            }
            sb.append(l.isEmpty() ? "[]" : "]");
        } else if (o instanceof String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(o);
        }
    }
}
