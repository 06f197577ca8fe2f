// Stands in for the app's backend: serves the endpoints its jobs call in the app's AES envelope,
// keeps state in <stateDir>/state.json and serves seed data from seed.json.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class FastingServer {
    static final String SECRET_KEY = "YOUR_AES_KEY_PLACEHOLDER_32BYTES";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String LOTTIE = "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"nm\":\"placeholder\",\"ddd\":0,\"assets\":[],\"layers\":[]}";

    final JSONObject seed;
    public final JSONObject state;
    final String host;
    private final File stateFile;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Endpoints endpoints;

    /** Refusal answered as {code, msg} without data. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static FastingServer start(int port, File stateDir) throws IOException {
        return start(port, stateDir, new File(System.getProperty("server.seed", "stubs/server/seed.json")));
    }

    /** Port 0 takes a free loopback port. */
    public static FastingServer start(int port, File stateDir, File seedFile) throws IOException {
        return new FastingServer(port, stateDir, seedFile);
    }

    private FastingServer(int port, File stateDir, File seedFile) throws IOException {
        seed = JSON.parseObject(Files.readString(seedFile.toPath()), Feature.OrderedField);
        stateDir.mkdirs();
        stateFile = new File(stateDir, "state.json");
        state = stateFile.exists() ? JSON.parseObject(Files.readString(stateFile.toPath())) : new JSONObject();
        state.putIfAbsent("nextUserId", 10001);
        state.putIfAbsent("users", new JSONObject());
        state.putIfAbsent("feedback", new com.alibaba.fastjson.JSONArray());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        endpoints = new Endpoints(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What Api.getHost() must return to reach this server. */
    public String host() {
        return host;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        File dir = new File(args.length > 1 ? args[1] : "target/server-state");
        System.out.println("server stand-in at " + start(port, dir).host() + ", state in " + dir.getAbsolutePath());
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text) throws Exception {
        if (text == null || text.isEmpty()) return "";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    void save() throws IOException {
        File tmp = new File(stateFile.getPath() + ".tmp");
        Files.writeString(tmp.toPath(), JSON.toJSONString(state, SerializerFeature.PrettyFormat));
        Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("img/") || path.startsWith("res/")) {
                byte[] bytes = path.startsWith("img/") ? png(path) : goodsZip(path);
                send(ex, bytes == null ? 404 : 200, path.startsWith("img/") ? "image/png" : "application/zip", bytes);
                return;
            }
            Endpoints.Handler handler = endpoints.table.get(path);
            if (handler == null) {
                send(ex, 404, "text/plain", null);
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String cp = decrypt(ex.getRequestHeaders().getFirst("cp"));
            String data = decrypt(form.get("data"));
            Endpoints.Call call = new Endpoints.Call(cp.isBlank() ? new JSONObject() : JSON.parseObject(cp),
                    data.isBlank() ? new JSONObject() : JSON.parse(data));
            JSONObject reply = new JSONObject(true);
            synchronized (state) {
                try {
                    Object result = handler.handle(call);
                    reply.put("code", 200);
                    reply.put("msg", "success");
                    reply.put("t", now());
                    if (result != null) reply.put("data", encrypt(JSON.toJSONString(result).replace("{host}", host)));
                } catch (Refusal r) {
                    reply.put("code", r.code);
                    reply.put("msg", r.getMessage());
                    reply.put("t", now());
                }
                if (call.changed) save();
            }
            System.out.println(path + " -> " + reply.get("code"));
            send(ex, 200, "application/json;charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", null);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body == null || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    /** A small one-colour PNG; the colour follows the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** res/<id>.zip: the files the scene code reads for the good's cate_id. */
    private byte[] goodsZip(String path) throws IOException {
        JSONObject good = endpoints.good(Long.parseLong(path.substring(4).replace(".zip", "")));
        if (good == null) return null;
        String[] files;
        switch (good.getIntValue("cate_id")) {
            case 1: files = new String[]{"scene_fasting_border_pink.png", "scene_fasting_border_yellow.png",
                    "scene_fasting_border_green.png", "scene_fasting_select_button.png", "scene_fasting_end_button.png",
                    "scene_fasting_start_button.png", "scene_fasting_time_bg_yellow.png", "scene_fasting_time_bg_green.png"};
                break;
            case 8: files = new String[]{"boy.zip", "girl.zip"};
                break;
            case 9: case 10: case 100: files = new String[]{"src.png"};
                break;
            case 12: files = new String[]{"src.zip", "tips.txt"};
                break;
            default: files = new String[]{"src.zip"};
        }
        Map<String, byte[]> entries = new java.util.LinkedHashMap<>();
        for (String f : files) {
            entries.put(f, f.endsWith(".png") ? png(f + good.get("id"))
                    : f.endsWith(".zip") ? zip(Map.of("data.json", LOTTIE.getBytes(StandardCharsets.UTF_8)))
                    : "Drink a glass of water.\nYou are doing great!\n".getBytes(StandardCharsets.UTF_8));
        }
        return zip(entries);
    }

    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue());
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
