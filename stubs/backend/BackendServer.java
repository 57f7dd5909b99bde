/** Stand-in for the app's remote server (not reachable from here): answers service.RetrofitService's calls from catalog.json, with generated WAV audio (byte ranges served) and PNG covers. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private final HttpServer mServer;
    private final JsonObject mCatalog;
    private final Map<String, JsonObject> mSongs = new LinkedHashMap<>();
    private final Map<String, JsonObject> mLists = new HashMap<>();

    private BackendServer(HttpServer server, JsonObject catalog) {
        mServer = server;
        mCatalog = catalog;
        for (JsonElement song : catalog.getAsJsonArray("songs")) mSongs.put(string(song, "id"), song.getAsJsonObject());
        for (String group : new String[]{"charts", "fm", "playlists"}) {
            for (JsonElement list : catalog.getAsJsonArray(group)) mLists.put(string(list, "id"), list.getAsJsonObject());
        }
        for (JsonElement singer : catalog.getAsJsonArray("singers")) {
            JsonObject list = new JsonObject();
            JsonArray songs = new JsonArray();
            String name = string(singer, "name");
            mSongs.values().stream().filter(s -> string(s, "artist").equals(name)).forEach(s -> songs.add(s.get("id")));
            list.addProperty("id", string(singer, "pid"));
            list.addProperty("name", name);
            list.add("cover", singer.getAsJsonObject().get("imageurl"));
            list.add("songs", songs);
            mLists.put(string(singer, "pid"), list);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("catalog.json");
        if (in == null) in = new FileInputStream("stubs/backend/catalog.json");
        try (Reader reader = new InputStreamReader(in, UTF_8)) {
            return new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0),
                    JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", UTF_8));
            }
        }
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", "20"));
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.\\w+$", "");
        JsonObject list = mLists.get(name);
        JsonElement data = null;
        byte[] body = null;
        if (path.equals("/api/config")) {
            data = mCatalog.get("config");
        } else if (path.equals("/api/ad/statistics")) {
            JsonObject config = mCatalog.getAsJsonObject("config"), answer = new JsonObject();
            int count = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8)).getAsJsonObject().get("count").getAsInt();
            answer.addProperty("ad_enable", config.get("ad_enable").getAsBoolean() && count <= 2 * config.get("ad_limit").getAsInt());
            data = answer;
        } else if (path.startsWith("/api/playlist/") && list != null) {
            JsonObject playlist = new JsonObject();
            playlist.add("infos", info(list));
            List<JsonObject> songs = new ArrayList<>();
            list.getAsJsonArray("songs").forEach(id -> songs.add(mSongs.get(id.getAsString())));
            data = page(playlist, "songs", songs.stream().map(s -> withUrls(s, "cover", "url")), page, size);
        } else if (path.equals("/api/discovery/other")) {
            JsonObject other = new JsonObject();
            JsonArray charts = mCatalog.getAsJsonArray("charts"), slides = new JsonArray();
            mCatalog.getAsJsonArray("slides").forEach(s -> slides.add(withUrls(s.getAsJsonObject(), "imageUrl")));
            other.add("slideshowVOs", slides);
            other.add("hotSongList", info(charts.get(0).getAsJsonObject()));
            other.add("newSongList", info(charts.get(1).getAsJsonObject()));
            other.add("weekTopList", info(charts.get(2).getAsJsonObject()));
            data = other;
        } else if (path.equals("/api/tracks")) {
            data = page(new JsonObject(), "songs", mSongs.values().stream().map(s -> withUrls(s, "cover", "url")), page, size);
        } else if (path.equals("/api/singers")) {
            data = page(new JsonObject(), "artists", elements("singers").map(s -> withUrls(s, "imageurl")), page, size);
        } else if (path.equals("/api/playlists")) {
            data = page(new JsonObject(), "song_lists", elements("playlists").map(this::info), page, size);
        } else if (path.equals("/api/fm/channels")) {
            JsonArray channels = new JsonArray();
            elements("fm").forEach(channel -> channels.add(info(channel)));
            data = channels;
        } else if (path.equals("/api/search")) {
            String q = query.getOrDefault("q", "").toLowerCase();
            data = page(new JsonObject(), "songs", mSongs.values().stream().filter(s -> (string(s, "title") + "\n" + string(s, "artist"))
                    .toLowerCase().contains(q)).map(s -> withUrls(s, "cover", "url")), page, size);
        } else if (path.startsWith("/audio/") && mSongs.containsKey(name)) {
            body = wav(mSongs.get(name).get("duration").getAsInt(), 220 + Math.floorMod(name.hashCode(), 20) * 20);
        } else if (path.startsWith("/cover/")) {
            body = png(name.hashCode());
        }
        if (data != null) {
            JsonObject model = new JsonObject();
            model.addProperty("code", 0);
            model.addProperty("msg", "ok");
            model.add("data", data);
            body = model.toString().getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", data != null ? "application/json" : path.endsWith(".png") ? "image/png" : "audio/wav");
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = body == null ? 404 : 200;
        if (body != null && range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(bounds[1]), body.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = Arrays.copyOfRange(body, from, to + 1);
            status = 206;
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String string(JsonElement object, String key) {
        return object.getAsJsonObject().get(key).getAsString();
    }

    private Stream<JsonObject> elements(String group) {
        List<JsonObject> items = new ArrayList<>();
        mCatalog.getAsJsonArray(group).forEach(item -> items.add(item.getAsJsonObject()));
        return items.stream();
    }

    private JsonObject withUrls(JsonObject object, String... keys) {
        JsonObject copy = object.deepCopy();
        for (String key : keys) copy.addProperty(key, baseUrl() + string(object, key));
        return copy;
    }

    private JsonObject info(JsonObject list) {
        JsonObject info = new JsonObject();
        info.add("name", list.get("name"));
        info.add("id", list.get("id"));
        info.addProperty("coverUrl", baseUrl() + string(list, "cover"));
        info.addProperty("count", list.getAsJsonArray("songs").size());
        info.addProperty("source", 0);
        return info;
    }

    private static JsonObject page(JsonObject out, String key, Stream<JsonObject> stream, int page, int size) {
        List<JsonObject> items = stream.collect(Collectors.toList());
        int from = Math.min(page * size, items.size()), to = Math.min(from + size, items.size());
        JsonArray array = new JsonArray();
        items.subList(from, to).forEach(array::add);
        out.add(key, array);
        out.addProperty("hasMore", to < items.size() ? 1 : 0);
        return out;
    }

    private static byte[] wav(int millis, int hz) {
        int samples = 8 * millis;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF_8)).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes(UTF_8)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(UTF_8)).putInt(2 * samples);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return b.array();
    }

    private static byte[] png(int color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
