// Stand-in for the shop's backend (the app's API host, https://api.shop.example): a small HTTP
// server on the JDK's HttpServer that answers the app's request classes from the JSON data files
// in stubs/server/data (ShopApi), and serves the product images as generated one-colour PNGs.
// The app finds it through the system property ec.api.url (app.request.BaseRequest).
//
// Tests start it in-process with start(0) (a free port); by itself:
// mvn -q test-compile exec:java -Dexec.mainClass=stubs.server.ShopServer -Dexec.classpathScope=test
// [-Dec.server.port=8080]
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShopServer {
    /** System property naming the data folder; stubs/server/data under the working folder by default. */
    public static final String DATA_PROPERTY = "ec.server.data";
    private static final Pattern SIZE = Pattern.compile("/(\\d{1,4})\\.(\\d{1,4})/");
    private static final Pattern GUEST = Pattern.compile("(?:^|;\\s*)guest=([^;]+)");

    private final HttpServer http;
    final ShopApi api;
    private final Map<String, Map<String, String>> lastCalls = new ConcurrentHashMap<>();
    private final Map<String, Integer> callCounts = new ConcurrentHashMap<>();

    private ShopServer(HttpServer http, ShopApi api) {
        this.http = http;
        this.api = api;
    }

    /** Starts on the port (0: any free one) of 127.0.0.1 with fresh data. */
    public static ShopServer start(int port) throws IOException {
        Path data = Paths.get(System.getProperty(DATA_PROPERTY, "stubs/server/data"));
        ShopApi api;
        try {
            api = new ShopApi(data);
        } catch (JSONException e) {
            throw new IOException("bad data in " + data, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ShopServer server = new ShopServer(http, api);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The parameters of the last call of the path, null if none: what the app sent. */
    public Map<String, String> lastCall(String path) {
        return lastCalls.get(path);
    }

    /** How many calls of the path came in. */
    public int calls(String path) {
        return callCounts.getOrDefault(path, 0);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        ShopServer server = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("ec.server.port", "8080")));
        System.out.println("Shop backend stand-in at " + server.baseUrl()
                + " (run the app with -Dec.api.url=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", png(path));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            lastCalls.put(path, params);
            callCounts.merge(path, 1, Integer::sum);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
            ShopApi.User user = api.userOfSession(exchange.getRequestHeaders().getFirst("X-Session"));
            Matcher cookie = GUEST.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            String guest = cookie.find() ? cookie.group(1) : null;
            ShopApi.Call call = new ShopApi.Call(exchange.getRequestMethod(), params, user, base, guest);
            JSONObject answer;
            int status = 200;
            try {
                answer = api.handle(path, call);
                if (call.guest != null && !call.guest.equals(guest)) {
                    exchange.getResponseHeaders().add("Set-Cookie", "guest=" + call.guest + "; Path=/");
                }
            } catch (ShopApi.ApiError e) {
                status = e.status;
                answer = new JSONObject().put("code", e.status).put("message", e.getMessage())
                        .put("error", new JSONObject().put("message", e.getMessage()));
            }
            send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    "{\"code\":500,\"message\":\"Server error\",\"error\":{\"message\":\"Server error\"}}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A one-colour PNG for an image path such as /img/ex/300.300/name.png: the size is the path's
     * first W.H part (300x300 without one), the colour comes from the name.
     */
    static byte[] png(String path) throws IOException {
        Matcher m = SIZE.matcher(path);
        int width = 300, height = 300;
        if (m.find()) {
            width = Math.max(1, Math.min(1600, Integer.parseInt(m.group(1))));
            height = Math.max(1, Math.min(1600, Integer.parseInt(m.group(2))));
        }
        int rgb = path.substring(path.lastIndexOf('/') + 1).hashCode();
        byte[] row = new byte[1 + 3 * width];
        for (int x = 0; x < width; x++) {
            // mid-tone colours: 64..191 per channel
            row[1 + 3 * x] = (byte) (64 + ((rgb >> 16) & 0x7f));
            row[2 + 3 * x] = (byte) (64 + ((rgb >> 8) & 0x7f));
            row[3 + 3 * x] = (byte) (64 + (rgb & 0x7f));
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt(data.length);
        d.write(name);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
