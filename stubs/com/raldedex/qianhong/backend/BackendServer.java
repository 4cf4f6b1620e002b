// Stand-in for the app's backend server (and the recognition, filter, short-link and Qiniu upload
// services behind the same address): a small HTTP server on this machine. POST /<endpoint> answers
// the app's API calls (see Api), POST / takes Qiniu form uploads, GET /qiniu/<key> serves stored
// and seeded files, GET /s/<code> follows a short link and GET /share shows a shared item.
// Start: BackendServer.start(port) or main (port argument, default 8080); the app finds it through
// the system property qianhong.api.url (ConstantsApiUrl).
package com.raldedex.qianhong.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final String SEED = "stubs/com/raldedex/qianhong/backend/seed.json";

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final Api api;

    private BackendServer(int port, Api api) throws IOException {
        this.api = api;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with fresh state from the seed file; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, new Api(loadSeed()));
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + server.getBaseUrl() + " (start the app with -D"
                + "qianhong.api.url=" + server.getBaseUrl() + "); Ctrl+C stops it");
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base address to set as qianhong.api.url. */
    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    // ---- test-only: what only the tests may do (the SMS gateway, the billing service, an
    // account's balance). Package-private: only the tests' class in this package calls these.

    /** The last SMS code sent to a phone, or null. */
    String smsCode(String phone) {
        synchronized (api) {
            return api.sms.get(phone);
        }
    }

    /** Marks an unpaid order paid, as the billing service would; a recharge order credits the wallet. */
    boolean markOrderPaid(String orderId) {
        synchronized (api) {
            return api.markPaid(orderId);
        }
    }

    /** The id of the member's (phone or memberId) newest order, or null. */
    String latestOrderId(String member) {
        synchronized (api) {
            Api.Member m = api.member(member);
            String id = null;
            for (JsonObject o : api.orders) if (m != null && m.memberId.equals(Api.s(o, "memberId"))) id = Api.s(o, "orderId");
            return id;
        }
    }

    /** Sets a member's (phone or memberId) wallet balance. */
    void setBalance(String member, double balance) {
        synchronized (api) {
            api.member(member).wallet = balance;
        }
    }

    /** Page size of every paged list (default 10). */
    void setPageSize(int size) {
        synchronized (api) {
            api.pageSize = size;
        }
    }

    /** The member's (phone or memberId) wallet balance. */
    double getBalance(String member) {
        synchronized (api) {
            return api.member(member).wallet;
        }
    }

    /** The paths video_save stored for a member (phone or memberId), oldest first. */
    java.util.List<String> savedVideos(String member) {
        synchronized (api) {
            java.util.List<String> paths = new java.util.ArrayList<>();
            for (JsonObject p : api.practices) if (api.member(member).memberId.equals(Api.s(p, "memberId"))) paths.add(Api.s(p, "path"));
            return paths;
        }
    }

    // ---- HTTP ----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "localhost:" + getPort() : host) + "/";
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, base);
            } else if ("/".equals(path)) {
                upload(ex, body);
            } else {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> params = type != null && type.contains("json") ? json(body) : form(body);
                Api.Req req = new Api.Req(params, base, ex.getRequestHeaders().getFirst("Token"));
                JsonObject reply;
                synchronized (api) {
                    reply = api.call(path.substring(1), req);
                }
                if (reply == null) send(ex, 404, "text/plain; charset=UTF-8", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void get(HttpExchange ex, String path, String base) throws IOException {
        if (path.startsWith("/qiniu/")) {
            String key = path.substring("/qiniu/".length());
            Object[] file;
            synchronized (api) {
                file = api.files.get(key);
            }
            if (file != null) send(ex, 200, (String) file[1], (byte[]) file[0]);
            else if (key.endsWith(".mp4") || key.endsWith(".apk")) send(ex, 200, "application/octet-stream", key.getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "image/png", png(key));
        } else if (path.startsWith("/s/")) {
            String url;
            synchronized (api) {
                url = api.links.get(path.substring(3));
            }
            if (url == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "短链接不存在".getBytes(StandardCharsets.UTF_8));
            } else {
                ex.getResponseHeaders().set("Location", url);
                send(ex, 302, "text/plain", new byte[0]);
            }
        } else if (path.equals("/share")) {
            Map<String, String> q = form(String.valueOf(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
            String page;
            synchronized (api) {
                page = api.sharePage(q.get("type"), q.get("id"), q.get("code"));
            }
            if (page == null) send(ex, 404, "text/plain; charset=UTF-8", "内容不存在".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Qiniu's form upload: multipart fields token, key, file (and crc32 when the client checks it). */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        Map<String, Object[]> parts = multipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        Object[] file = parts.get("file");
        Object[] result;
        synchronized (api) {
            result = api.upload(text(parts.get("token")), text(parts.get("key")), file == null ? null : (byte[]) file[0],
                    file == null ? null : (String) file[1], text(parts.get("crc32")));
        }
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        send(ex, (Integer) result[0], "application/json", result[1].toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** k=v&k=v, each part URL-decoded as UTF-8 where it can be, else kept as sent. */
    static Map<String, String> form(byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, String> json(byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        JsonElement root = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        if (root.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return params;
    }

    /** name -> {bytes, content type} of each part of a multipart/form-data body. */
    private static Map<String, Object[]> multipart(byte[] body, String contentType) {
        Map<String, Object[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return parts;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (name.find()) {
                parts.put(name.group(1), new Object[]{Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)),
                        type.find() ? type.group(1) : null});
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(Object[] part) {
        return part == null ? null : new String((byte[]) part[0], StandardCharsets.UTF_8).trim();
    }

    /** A small solid-colour PNG, its colour taken from the key. */
    private static byte[] png(String key) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** seed.json from the class path beside this class, else from the source tree (the working directory). */
    private static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) in = Files.newInputStream(new File(System.getProperty("qianhong.backend.seed", SEED)).toPath());
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }
}
