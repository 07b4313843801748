// Stand-in for the vendor's mask server and image host, for tests and the start: serves vendor-data.json.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's proxy requests (absolute-form URIs via -Dhttp.proxyHost/-Dhttp.proxyPort) for the REST host
 * {@link #API_HOST} under {@link #ROOT}, and for the image host {@link #IMG_HOST} from stubs/stubserver/img/.
 */
public final class VendorServer {
    public static final String API_HOST = "api.vendor.example", IMG_HOST = "masktime-images.b0.upaiyun.com";
    public static final String ROOT = "/AppServer/discern", BASE_URL = "http://" + API_HOST;
    public static final File DIR = new File("stubs/stubserver"), DEFAULT_DATA = new File(DIR, "vendor-data.json");
    private static final ObjectMapper JSON = new ObjectMapper();
    private static HttpServer server;
    private static ExecutorService pool;
    private static volatile JsonNode data;

    private VendorServer() {}

    public static synchronized void start() { start(DEFAULT_DATA); }

    /** Loads the data file (also when already running) and starts listening if not running. */
    public static synchronized void start(File dataFile) {
        try {
            data = JSON.readTree(dataFile);
            if (server != null) return;
            HttpServer s = HttpServer.create(new InetSocketAddress("localhost", Integer.getInteger("http.proxyPort", 18089)), 0);
            s.createContext("/", VendorServer::handle);
            pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "vendor-stub"); t.setDaemon(true); return t; });
            s.setExecutor(pool);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new IllegalStateException("vendor stub server could not start with " + dataFile, e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        pool = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = uri.getPath() == null ? "" : uri.getPath();
            Map<String, String> q = query(uri.getRawQuery());
            if (IMG_HOST.equalsIgnoreCase(host)) file(ex, new File(DIR, "img" + path), "image/png");
            else if (!API_HOST.equalsIgnoreCase(host)) send(ex, 404, "text/plain; charset=UTF-8", bytes("unknown host " + host));
            else if (path.equals(data.path("version").path("apk").asText())) file(ex, new File(DIR, new File(path).getName()), "application/vnd.android.package-archive");
            else if (path.startsWith(ROOT + "/info/")) infoPage(ex, path.substring(ROOT.length() + 6));
            else api(ex, path.startsWith(ROOT + "/") ? path.substring(ROOT.length() + 1) : "", q);
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String op, Map<String, String> q) throws IOException {
        ObjectNode out = JSON.createObjectNode();
        out.putObject("status").put("code", "200").put("msg", "ok");
        JsonNode version = data.path("version");
        switch (op) {
            case "pageMaskList": masks(out, list(data.path("masks")), q); break;
            case "searchMaskList": {
                String term = q.getOrDefault("param", "").trim();
                List<JsonNode> hits = new ArrayList<>();
                for (JsonNode m : data.path("masks"))
                    if (!term.isEmpty() && (term.equals(m.path("barcode").asText()) || m.path("maskName").asText().contains(term)
                            || m.path("brand").asText().contains(term))) hits.add(m);
                masks(out, hits, q);
                break;
            }
            case "pageInformationList": {
                List<JsonNode> all = list(data.path("infos"));
                ArrayNode infos = out.putArray("infos");
                for (JsonNode i : page(all, q))
                    infos.addObject().put("id", i.path("id").asInt()).put("title", i.path("title").asText())
                            .put("detailUrl", BASE_URL + ROOT + "/info/" + i.path("id").asInt()).put("coverImage", i.path("coverImage").asText());
                out.put("total", all.size());
                break;
            }
            case "versionInfo": out.put("version", version.path("version").asText()).put("apkUrl", BASE_URL + version.path("apk").asText()); break;
            case "switchForUpdate": out.put("forced", older(q.get("version"), version.path("oldest").asText()) ? 1 : 0); break;
            case "shareUrl": out.put("shortUrl", BASE_URL + "/s/" + q.getOrDefault("type", "") + "-" + q.getOrDefault("id", "")); break;
            default: send(ex, 404, "text/plain; charset=UTF-8", bytes("unknown path " + op)); return;
        }
        send(ex, 200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(out));
    }

    private static void masks(ObjectNode out, List<JsonNode> all, Map<String, String> q) {
        out.putArray("maskDetails").addAll(page(all, q));
        out.put("total", all.size());
    }

    private static void infoPage(HttpExchange ex, String id) throws IOException {
        for (JsonNode i : data.path("infos"))
            if (i.path("id").asText().equals(id)) {
                String title = esc(i.path("title").asText());
                send(ex, 200, "text/html; charset=UTF-8", bytes("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + title
                        + "</title></head>\n<body><h1>" + title + "</h1>\n<p>" + esc(i.path("text").asText()) + "</p></body></html>\n"));
                return;
            }
        send(ex, 404, "text/plain; charset=UTF-8", bytes("no info " + id));
    }

    private static void file(HttpExchange ex, File f, String type) throws IOException {
        if (f.getPath().contains("..") || !f.isFile()) { send(ex, 404, "text/plain; charset=UTF-8", bytes("no file " + f)); return; }
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static List<JsonNode> page(List<JsonNode> all, Map<String, String> q) {
        int num = Math.max(1, num(q.get("pageNum"), 1)), size = Math.max(0, num(q.get("pageSize"), 20));
        long from = (long) (num - 1) * size;
        return from >= all.size() ? new ArrayList<JsonNode>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    /** True when version a is numerically older than b; a missing or empty a counts as older. */
    static boolean older(String a, String b) {
        if (a == null || a.trim().isEmpty()) return true;
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (c != 0) return c < 0;
        }
        return false;
    }

    private static int num(String s, int dflt) {
        String d = s == null ? "" : s.trim().replaceFirst("^(\\d+).*$", "$1");
        try { return d.isEmpty() ? dflt : Integer.parseInt(d); } catch (NumberFormatException e) { return dflt; }
    }

    private static List<JsonNode> list(JsonNode arr) {
        List<JsonNode> l = new ArrayList<>();
        for (JsonNode n : arr) l.add(n);
        return l;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return m;
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
