/*
 * Stand-in for the app's server (XQApiConstants.getHost: http://app-api.example/), which cannot be had here.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that answers the four endpoints of
 * XQApiService in the XQApiResult shape {code, message, data}, code 200 on success, each reply computed from
 * the request:
 *   POST ntyyap/agmbrv/weather/getWeather.json       form province, city, area -> Weather (WeatherReport)
 *   POST ntyyap/agmbrv/configInfo/list.json          UpdateRequest -> UpdateBean (configValue = UpdateInfoBean JSON)
 *   POST ntyyap/agmbrv/protocol/config/getConfig.json -> List<AgreementqConfig> (protocol types 1, 2, 7, 8)
 *   POST ntyyap/agmbrv/feedback/add.json              FeedbackBean -> id of the stored feedback
 * and serves what those replies point at: GET download/<APK_NAME> (the update's APK) and GET protocol/<type>.html.
 * Links carry the host the request came in on, so they always name this server.
 *
 * Places: the app's own city asset, PLACES_FILE (the tree CityUtils parses: name, code, cityList, areaList),
 * read once from the working directory. The posted names are matched by the most specific non-empty one
 * (area, else city, else province); the other given names must be that place's own name or an ancestor's.
 * All names empty -> code 400; no such place -> code 404.
 * Provider rule: the first two digits of the place's code (its province): odd -> "moji", even -> "hf"
 * (北京 11, 上海 31, 杭州 33, 成都 51 -> moji; 广州/深圳 44, 武汉 42, 南京 32, 重庆 50 -> hf); a code that does not
 * start with two digits -> "hf".
 * Settings: the constants below (update on offer, agreement pages, places file).
 *
 * Tests and the start run: XQApiServer.start() starts the server once (per class loader, so once per Robolectric
 * sandbox) on a free port, sets the JVM system property xq.api.host (read by XQRetrofitClient) to
 * http://127.0.0.1:<port>/ and returns that URL; it is cheap and idempotent, call it before each test so the property
 * names this loader's server. feedbacks() lists the feedback that server stored. Alone, from the repository root:
 * java -cp <classes>:<gson.jar> com.cytaria.calendar.mood.server.XQApiServer [port]
 */
package com.cytaria.calendar.mood.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class XQApiServer {

    // ---- settings ----
    static final String PLACES_FILE = "src/main/assets/pca_202008_ft_v1.json";
    static final String PREFIX = "/ntyyap/agmbrv/";
    /** The update on offer: newer than the manifest's versionName 1.0.0, so the city manager shows its dialog. */
    static final String UPDATE_VERSION = "1.0.1";
    static final String UPDATE_MUST = "false"; // optional update: the dialog offers 不更新
    static final String UPDATE_NOTES = "1. 天气页面加载更快\n2. 修复已知问题";
    static final String UPDATE_CONFIG_KEY = "version_message_info";
    static final String UPDATE_RELEASED = "2024-06-01 10:00:00";
    static final String APK_NAME = "xiya.apk";
    static final int APK_SIZE = 32 * 1024;
    static final String APP_SOURCE = "wxtq";
    /** Agreement pages: protocol type -> title. */
    static final String[][] PROTOCOLS = {{"1", "隐私政策"}, {"2", "用户协议"}, {"7", "第三方SDK列表"}, {"8", "个人信息收集清单"}};

    private static final Gson GSON = new Gson();
    private static XQApiServer running;
    private static final List<Map<String, Object>> FEEDBACKS = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;
    private final List<Place> places = new ArrayList<>();

    /** One node of the city tree. */
    static final class Place {
        final String name, code;
        final Place parent;

        Place(String name, String code, Place parent) {
            this.name = name;
            this.code = code;
            this.parent = parent;
        }
    }

    private XQApiServer(int port) throws IOException {
        loadPlaces();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once (per class loader) and points the app at it; returns the base URL. */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new XQApiServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String base = "http://127.0.0.1:" + running.http.getAddress().getPort() + "/";
        System.setProperty("xq.api.host", base);
        return base;
    }

    /** The feedback received so far, oldest first, each as the posted JSON fields. */
    public static List<Map<String, Object>> feedbacks() {
        synchronized (FEEDBACKS) {
            return new ArrayList<>(FEEDBACKS);
        }
    }

    public static void main(String[] args) throws IOException {
        running = new XQApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("http://127.0.0.1:" + running.http.getAddress().getPort() + "/");
    }

    private void loadPlaces() {
        try (Reader r = Files.newBufferedReader(Paths.get(PLACES_FILE), StandardCharsets.UTF_8)) {
            addPlaces(JsonParser.parseReader(r).getAsJsonArray(), null);
        } catch (Exception e) {
            System.err.println("XQApiServer: no places from " + PLACES_FILE + ": " + e);
        }
    }

    private void addPlaces(JsonArray list, Place parent) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Place p = new Place(text(o, "name"), text(o, "code"), parent);
            places.add(p);
            for (String key : new String[]{"cityList", "areaList"}) {
                if (o.has(key) && o.get(key).isJsonArray()) addPlaces(o.getAsJsonArray(key), p);
            }
        }
    }

    private Place findPlace(String province, String city, String area) {
        String target = !area.isEmpty() ? area : !city.isEmpty() ? city : province;
        for (Place p : places) {
            if (p.name.equals(target) && within(p, province) && within(p, city)) return p;
        }
        return null;
    }

    private static boolean within(Place p, String name) {
        for (Place q = p; q != null; q = q.parent) {
            if (q.name.equals(name)) return true;
        }
        return name.isEmpty();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals(PREFIX + "weather/getWeather.json")) {
                reply(ex, weather(form(new String(body, StandardCharsets.UTF_8))));
            } else if (path.equals(PREFIX + "configInfo/list.json")) {
                reply(ex, update(json(body), base));
            } else if (path.equals(PREFIX + "protocol/config/getConfig.json")) {
                reply(ex, agreements(base));
            } else if (path.equals(PREFIX + "feedback/add.json")) {
                reply(ex, feedback(json(body)));
            } else if (path.equals("/download/" + APK_NAME)) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.startsWith("/protocol/") && path.endsWith(".html") && title(path.substring(10, path.length() - 5)) != null) {
                String title = title(path.substring(10, path.length() - 5));
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>本页为" + title + "全文（版本 " + UPDATE_RELEASED.substring(0, 10)
                        + "）。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> weather(Map<String, String> form) {
        String province = form.getOrDefault("province", "").trim();
        String city = form.getOrDefault("city", "").trim();
        String area = form.getOrDefault("area", "").trim();
        if (province.isEmpty() && city.isEmpty() && area.isEmpty()) return result(400, "省、市、区不能都为空", null);
        Place p = findPlace(province, city, area);
        if (p == null) return result(404, "未找到该地区：" + province + city + area, null);
        String provider = p.code.matches("\\d\\d.*") && Integer.parseInt(p.code.substring(0, 2)) % 2 == 1 ? "moji" : "hf";
        ZonedDateTime now = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS);
        return result(200, "success", new WeatherReport(p, now).weather(provider));
    }

    private static Map<String, Object> update(JsonObject req, String base) {
        String key = text(req, "configKey");
        if (!UPDATE_CONFIG_KEY.equals(key)) return result(404, "没有该配置：" + key, null);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("versionId", UPDATE_VERSION);
        info.put("mustUpdate", UPDATE_MUST);
        info.put("downloadUrl", base + "download/" + APK_NAME);
        info.put("versionBody", UPDATE_NOTES);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", 1);
        bean.put("name", "版本更新");
        bean.put("type", 1);
        bean.put("remark", "V" + UPDATE_VERSION);
        bean.put("configKey", key);
        bean.put("configValue", GSON.toJson(info));
        bean.put("status", 1);
        bean.put("createTime", UPDATE_RELEASED);
        bean.put("updateTime", UPDATE_RELEASED);
        bean.put("deleted", 0);
        bean.put("channelName", text(req, "channelName"));
        bean.put("appSource", text(req, "appSource"));
        return result(200, "success", bean);
    }

    private static Map<String, Object> agreements(String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] p : PROTOCOLS) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("protocolType", Integer.parseInt(p[0]));
            c.put("protocolUrl", base + "protocol/" + p[0] + ".html");
            c.put("appSource", APP_SOURCE);
            list.add(c);
        }
        return result(200, "success", list);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> feedback(JsonObject req) {
        String content = text(req, "content").trim();
        if (content.isEmpty()) return result(400, "反馈内容不能为空", null);
        Map<String, Object> stored = GSON.fromJson(req, Map.class);
        synchronized (FEEDBACKS) {
            FEEDBACKS.add(stored);
            return result(200, "提交成功", String.valueOf(FEEDBACKS.size()));
        }
    }

    private static String title(String type) {
        for (String[] p : PROTOCOLS) {
            if (p[0].equals(type)) return p[1];
        }
        return null;
    }

    /** Any small file standing for the APK: a header naming the version, padded to APK_SIZE. */
    private static byte[] apk() {
        byte[] bytes = new byte[APK_SIZE];
        byte[] head = ("XQ stand-in APK " + UPDATE_VERSION + "\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, bytes, 0, head.length);
        for (int i = head.length; i < bytes.length; i++) bytes[i] = (byte) (i % 251);
        return bytes;
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static void reply(HttpExchange ex, Map<String, Object> result) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
