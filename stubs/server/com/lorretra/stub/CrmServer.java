package com.lorretra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's CRM server (Class_Global.Base_Url, images under Class_Global.IMAGE_URL),
 * which can't be had here: a small working replacement on a loopback port. It answers the form
 * posts of Volley and Retrofit under /mobile_app/&lt;call&gt; and serves under /uploads/ the files it
 * made (order PDFs) and a plain placeholder image for every image path its data names. Its data is seeded from the JSON files in
 * stubs/server/data (each holds tables: arrays of rows) and changes as the app posts; every answer
 * is computed from what it holds and what the request says. The calls live in the classes beside
 * this one, one per part of the app.
 *
 * Alone (port 8080 unless -Dcrm.port says otherwise): mvn -q test-compile exec:java
 *        -Dexec.classpathScope=test -Dexec.mainClass=com.lorretra.stub.CrmServer
 */
public class CrmServer {

    /** One server call: the posted form fields in, the JSON answer out. */
    public interface Call {
        JsonElement answer(Map<String, String> fields);
    }

    private final HttpServer http;
    private final JsonObject data = new JsonObject();
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public CrmServer(int port, File dataFolder) throws IOException {
        File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("No data folder " + dataFolder);
        }
        Arrays.sort(files);
        for (File file : files) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> table : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                    data.add(table.getKey(), table.getValue());
                }
            }
        }
        new Attendance(this);
        new Regions(this);
        new Catalog(this);
        new Outlets(this);
        new Farmers(this);
        new Expenses(this);
        new Orders(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/mobile_app/", this::handleCall);
        http.createContext("/uploads/", this::handleImage);
        http.start();
    }

    /** On a free loopback port, with the data in stubs/server/data. */
    public static CrmServer start() throws IOException {
        return new CrmServer(0, new File("stubs/server/data"));
    }

    public static void main(String[] args) throws IOException {
        CrmServer server = new CrmServer(Integer.getInteger("crm.port", 8080), new File("stubs/server/data"));
        System.out.println("CRM stand-in at " + server.baseUrl() + " (images at " + server.imageUrl() + ")");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobile_app/";
    }

    public String imageUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/uploads/";
    }

    public void stop() {
        http.stop(0);
    }

    void on(String name, Call call) {
        calls.put(name, call);
    }

    /** Serves a file the server made (a PDF, say) at imageUrl() + path; returns that address. */
    String publish(String path, byte[] body) {
        files.put(path, body);
        return imageUrl() + path;
    }

    /** A table of rows, created empty when the data has none. */
    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The server's settings: one object of values. */
    public JsonObject settings() {
        return data.getAsJsonObject("settings");
    }

    /** An answer that carries only its status. */
    static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    /** Keeps the route points ("latitude,longitude,time" joined with "#") the app sends with a visit. */
    void keepRoute(String userId, String history) {
        for (String point : history.split("#")) {
            String[] parts = point.split(",");
            if (parts.length == 3) {
                JsonObject routePoint = new JsonObject();
                routePoint.addProperty("user_id", userId);
                routePoint.addProperty("latitude", parts[0]);
                routePoint.addProperty("longitude", parts[1]);
                routePoint.addProperty("time", parts[2]);
                table("route_points").add(routePoint);
            }
        }
    }

    /** The first row whose field key holds value, or null. */
    public static JsonObject find(JsonArray table, String key, String value) {
        for (JsonElement row : table) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** One more than the largest numeric id under key in the table. */
    public static String nextId(JsonArray table, String key) {
        long max = 0;
        for (JsonElement row : table) {
            max = Math.max(max, row.getAsJsonObject().get(key).getAsLong());
        }
        return String.valueOf(max + 1);
    }

    private void handleCall(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/mobile_app/".length());
        Call call = calls.get(name);
        if (call == null || !"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain", ("No call " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (settings().get("maintenance").getAsBoolean()) {
            send(exchange, 503, "text/plain", "Down for maintenance".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        byte[] answer = call.answer(fields).toString().getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", answer);
    }

    /**
     * A file the server published, else a solid placeholder picture for an image path the data
     * names; its colour comes from the path.
     */
    private void handleImage(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/uploads/".length()), "UTF-8");
        if (files.containsKey(path)) {
            send(exchange, 200, path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream", files.get(path));
            return;
        }
        String file = path.substring(path.indexOf('/') + 1);
        if (!names(data, file)) {
            send(exchange, 404, "text/plain", ("No image " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", png(64, 64, path.hashCode() | 0x404040));
    }

    private static boolean names(JsonElement element, String value) {
        if (element.isJsonPrimitive()) {
            return element.getAsString().equals(value);
        }
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (names(item, value)) {
                    return true;
                }
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (names(entry.getValue(), value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        long value = crc.getValue();
        out.write(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
