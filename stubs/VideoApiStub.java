/*
 * Stand-in for the video data API that the app reads, for runs on this machine. It answers the two
 * calls the app makes, computed from a data file of lines "playlist id<TAB>video id<TAB>title":
 *   GET <base>playlistItems?playlistId=ID  the playlist's videos in the file's order; 404 if unknown
 *   GET <base>search?q=TEXT                the videos whose title contains TEXT, case ignored
 * Run: java stubs/VideoApiStub.java [port, default 8080] [data file, default stubs/videos.tsv]
 * It listens on 127.0.0.1 only; the base address is then http://127.0.0.1:<port>/
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoApiStub {

    record Video(String playlistId, String videoId, String title) {}

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/videos.tsv");
        List<Video> videos = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (!line.startsWith("#") && fields.length == 3) {
                videos.add(new Video(fields[0], fields[1], fields[2]));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/playlistItems", exchange -> {
            String id = query(exchange).get("playlistId");
            List<String> items = new ArrayList<>();
            for (Video video : videos) {
                if (video.playlistId().equals(id)) {
                    items.add("{\"snippet\":" + snippet(video, ",\"resourceId\":{\"videoId\":\""
                            + json(video.videoId()) + "\"}") + "}");
                }
            }
            // Every video of a playlist comes back in one answer with no page tokens. The YouTube
            // Data API returns at most maxResults items per page (5 by default) and gives a
            // nextPageToken for the rest.
            answer(exchange, items.isEmpty() ? 404 : 200, items);
        });
        server.createContext("/search", exchange -> {
            String text = query(exchange).getOrDefault("q", "").toLowerCase(Locale.ROOT);
            List<String> items = new ArrayList<>();
            for (Video video : videos) {
                if (video.title().toLowerCase(Locale.ROOT).contains(text)) {
                    items.add("{\"id\":{\"videoId\":\"" + json(video.videoId()) + "\"},\"snippet\":"
                            + snippet(video, "") + "}");
                }
            }
            // Search here also ignores paging and the part and type parameters, and it filters
            // titles by plain substring. The YouTube Data API ranks its matches and pages them.
            answer(exchange, 200, items);
        });
        server.start();
        System.out.println("Video API stub on http://127.0.0.1:" + port + "/ serving " + data);
    }

    static String snippet(Video video, String more) {
        return "{\"title\":\"" + json(video.title()) + "\",\"thumbnails\":{\"high\":{\"url\":\"http://127.0.0.1/"
                + json(video.videoId()) + ".jpg\"}}" + more + "}";
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void answer(HttpExchange exchange, int status, List<String> items) throws IOException {
        byte[] body = ("{\"items\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
