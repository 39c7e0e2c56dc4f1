/*
 * Stand-in for the SDK maker's cloud services that the player library calls, which can't be had
 * here: the play-info service (GET /getplayinfo/v4/{appId}/{fileId}?psign=.. and
 * GET /getplayinfo/v2/{appId}/{fileId}) and the usage log report service (POST /log). It answers
 * from a catalogue file instead of a VOD account, serves a media folder under /media/ and keeps
 * the reports in order (GET /log lists them). JDK only, on 127.0.0.1:
 *
 *   java stubs/server/PlayInfoServer.java <port> <catalogue.json> <mediaDir>     (port 0: any)
 *
 * Catalogue: {"<appId>": {"<fileId>": {
 *   "name": "..", "url": "/media/master.m3u8", "drmToken": "..",
 *   "resolutions": [{"name": "流畅", "width": 640, "height": 360}],
 *   "sprite": {"webVtt": "/media/sprite.vtt", "images": ["/media/sprite.png"]},
 *   "keyFrames": [{"time": 10, "content": ".."}],                              (time in seconds)
 *   "transcodes": [{"definition": 10, "url": "/media/360p.m3u8", "width": 640, "height": 360}],
 *   "classifications": [{"id": "FLU", "name": "流畅", "definitions": [10]}],
 *   "defaultClassification": "FLU"}}}
 * Every field may be left out. V4 answers use url, resolutions and drmToken; V2 answers use url
 * as the source, transcodes and classifications; both name, sprite and key frames. A URL starting
 * with "/" is answered as http://127.0.0.1:<port>/... . Unknown appId: code 4001, unknown fileId:
 * code 4002 (HTTP 404, JSON body).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayInfoServer {
    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: java stubs/server/PlayInfoServer.java <port> <catalogue.json> <mediaDir>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("PlayInfoServer on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server (port 0: any free port); stop it with stop(0). */
    public static HttpServer start(int port, File catalogue, File media) throws IOException {
        Map<?, ?> apps = map(parse(Files.readString(catalogue.toPath())));
        File root = media.getCanonicalFile();
        List<Object> reports = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            try {
                // Only the path is read: the psign query parameter of a V4 request is never
                // checked, so any signature or none gets an answer, unlike the real play-info
                // service, which verifies it.
                String path = ex.getRequestURI().getPath();
                String[] p = path.split("/");       // "", getplayinfo, v4|v2, appId, fileId
                if (path.equals("/log")) {
                    log(ex, reports);
                } else if (path.startsWith("/media/")) {
                    media(ex, root, path.substring(7));
                } else if (p.length == 5 && p[1].equals("getplayinfo") && p[2].matches("v[24]")) {
                    Map<?, ?> app = map(apps.get(p[3]));
                    Map<?, ?> file = app == null ? null : map(app.get(p[4]));
                    if (file != null) {
                        send(ex, 200, p[2].equals("v4") ? v4(file, base) : v2(file, base));
                    } else if (app == null) {
                        send(ex, 404, error(4001, "appId " + p[3] + " not found"));
                    } else {
                        send(ex, 404, error(4002, "fileId " + p[4] + " not found in appId " + p[3]));
                    }
                } else {
                    send(ex, 404, error(404, "unknown path " + path));
                }
            } catch (RuntimeException | IOException e) {
                send(ex, 500, error(500, String.valueOf(e)));
            } finally {
                ex.close();
            }
        });
        server.start();
        return server;
    }

    private static Map<String, Object> v4(Map<?, ?> f, String base) {
        List<Object> subStreams = new ArrayList<>();
        for (Object o : list(f.get("resolutions"))) {
            Map<?, ?> r = map(o);
            subStreams.add(obj("resolutionName", r.get("name"), "width", r.get("width"), "height", r.get("height")));
        }
        return obj("code", 0, "message", "", "media", obj(
                "basicInfo", obj("name", f.get("name")),
                "streamingInfo", obj("plainOutput", obj("url", abs(f.get("url"), base), "subStreams", subStreams),
                        "drmToken", f.get("drmToken")),
                "imageSpriteInfo", sprite(f, base),
                "keyFrameDescInfo", keyFrames(f)));
    }

    private static Map<String, Object> v2(Map<?, ?> f, String base) {
        List<Object> transcodes = new ArrayList<>();
        for (Object o : list(f.get("transcodes"))) {
            Map<?, ?> t = map(o);
            transcodes.add(obj("url", abs(t.get("url"), base), "definition", t.get("definition"),
                    "width", t.get("width"), "height", t.get("height")));
        }
        List<Object> classes = new ArrayList<>();
        for (Object o : list(f.get("classifications"))) {
            Map<?, ?> c = map(o);
            classes.add(obj("id", c.get("id"), "name", c.get("name"), "definitionList", list(c.get("definitions"))));
        }
        Map<String, Object> sprite = sprite(f, base);
        return obj("code", 0, "message", "",
                "videoInfo", obj("basicInfo", obj("name", f.get("name")), "sourceVideo", obj("url", abs(f.get("url"), base)),
                        "transcodeList", transcodes),
                "playerInfo", obj("defaultVideoClassification", f.get("defaultClassification"), "videoClassification", classes),
                "imageSpriteInfo", obj("imageSprites", sprite == null ? List.of() : List.of(sprite)),
                "keyFrameDescInfo", keyFrames(f));
    }

    private static Map<String, Object> sprite(Map<?, ?> f, String base) {
        Map<?, ?> s = map(f.get("sprite"));
        List<Object> images = new ArrayList<>();
        for (Object image : list(s == null ? null : s.get("images"))) {
            images.add(abs(image, base));
        }
        return s == null ? null : obj("webVttUrl", abs(s.get("webVtt"), base), "imageUrls", images);
    }

    private static Map<String, Object> keyFrames(Map<?, ?> f) {
        List<Object> frames = new ArrayList<>();
        for (Object o : list(f.get("keyFrames"))) {
            Map<?, ?> k = map(o);
            frames.add(obj("timeOffset", k.get("time"), "content", k.get("content")));
        }
        return obj("keyFrameDescList", frames);
    }

    private static void media(HttpExchange ex, File root, String name) throws IOException {
        File file = new File(root, name).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(ex, 404, error(404, "not found: " + name));
            return;
        }
        String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".vtt") ? "text/vtt"
                : Files.probeContentType(file.toPath());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    /** POST: one report (a JSON value) a request, printed and kept; GET: all of them, in order. */
    private static void log(HttpExchange ex, List<Object> reports) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            synchronized (reports) {
                send(ex, 200, reports);
            }
            return;
        }
        Object report;
        try {
            report = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, error(400, "not JSON: " + e.getMessage()));
            return;
        }
        reports.add(report);
        System.out.println("log " + write(report, new StringBuilder()));
        send(ex, 200, error(0, ""));
    }

    private static void send(HttpExchange ex, int status, Object json) throws IOException {
        byte[] body = write(json, new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, Object> error(int code, String message) {
        return obj("code", code, "message", message);
    }

    private static Object abs(Object url, String base) {
        return url instanceof String && ((String) url).startsWith("/") ? base + url : url;
    }

    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static Map<?, ?> map(Object o) {
        return o instanceof Map ? (Map<?, ?>) o : null;
    }

    private static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : List.of();
    }

    // ---- JSON: objects are LinkedHashMaps, arrays Lists, integers Longs, other numbers Doubles ----

    private static final Pattern TOKEN = Pattern.compile("\\s*(\"[^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+\"|[-+0-9.eE]+|true|false|null|[{}\\[\\]:,])");

    static Object parse(String json) {
        Matcher m = TOKEN.matcher(json);
        Object value = value(m, next(m));
        if (!json.substring(m.regionStart()).isBlank()) {
            throw new IllegalArgumentException("trailing text at " + m.regionStart());
        }
        return value;
    }

    private static String next(Matcher m) {
        if (!m.lookingAt()) {
            throw new IllegalArgumentException("bad JSON at " + m.regionStart());
        }
        String token = m.group(1);
        m.region(m.end(), m.regionEnd());
        return token;
    }

    private static Object value(Matcher m, String t) {
        if (t.equals("{") || t.equals("[")) {
            String close = t.equals("{") ? "}" : "]";
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            for (String n = next(m); !n.equals(close); n = next(m)) {
                if (close.equals("}")) {
                    String key = (String) value(m, n);
                    if (!next(m).equals(":")) {
                        throw new IllegalArgumentException("':' expected at " + m.regionStart());
                    }
                    map.put(key, value(m, next(m)));
                } else {
                    list.add(value(m, n));
                }
                if (!(n = next(m)).equals(",") && !n.equals(close)) {
                    throw new IllegalArgumentException("',' expected at " + m.regionStart());
                }
                if (n.equals(close)) {
                    break;
                }
            }
            return close.equals("}") ? map : list;
        }
        if (t.startsWith("\"")) {
            StringBuilder b = new StringBuilder();
            for (int i = 1; i < t.length() - 1; i++) {
                char c = t.charAt(i);
                if (c == '\\') {
                    c = t.charAt(++i);
                    int at = "bfnrt".indexOf(c);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(t.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if (at >= 0) {
                        c = "\b\f\n\r\t".charAt(at);
                    }
                }
                b.append(c);
            }
            return b.toString();
        }
        if (t.matches("true|false|null")) {
            return t.equals("null") ? null : Boolean.valueOf(t);
        }
        return t.matches("-?\\d{1,18}") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);   // or NumberFormatException
    }

    static StringBuilder write(Object v, StringBuilder b) {
        if (v instanceof Map || v instanceof List) {
            boolean isMap = v instanceof Map;
            b.append(isMap ? '{' : '[');
            String sep = "";
            for (Object o : isMap ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                b.append(sep);
                sep = ",";
                if (isMap) {
                    write(String.valueOf(((Map.Entry<?, ?>) o).getKey()), b).append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                write(o, b);
            }
            return b.append(isMap ? '}' : ']');
        }
        if (!(v instanceof String)) {
            return b.append(v);     // numbers, booleans, null
        }
        b.append('"');
        for (char c : ((String) v).toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"');
    }
}
