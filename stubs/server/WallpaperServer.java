// Stand-in for the wallpaper server, which can't be had. JDK only; run from the project root:
//   java stubs/server/WallpaperServer.java [port]    (default 8765, as in res/values/strings.xml)
// GET /wallpapers?wallpaperType=T&offset=O&size=N pages the records of stubs/server/records.tsv
// (filtered by type when T >= 0, then cut by offset and size); GET /files/<name> serves stubs/server/files.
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
import java.util.Map;

public class WallpaperServer {
    static final Path DIR = Path.of("stubs/server").toAbsolutePath();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wallpapers", WallpaperServer::page);
        server.createContext("/files/", WallpaperServer::file);
        server.start();
        System.out.println("wallpaper server stand-in on port " + port);
    }

    static void page(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int type = Integer.parseInt(query.getOrDefault("wallpaperType", "-1"));
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int size = Integer.parseInt(query.getOrDefault("size", String.valueOf(Integer.MAX_VALUE)));
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        List<String> records = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("records.tsv"))) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 5 || type >= 0 && Integer.parseInt(f[3]) != type) continue;
            records.add(String.format("{\"id\":\"%s\",\"title\":\"%s\",\"categoryName\":\"%s\",\"sourceUrl\":\"%s\",\"type\":%s}",
                    json(f[0]), json(f[1]), json(f[2]), json(files + f[4]), Integer.parseInt(f[3])));
        }
        List<String> page = records.subList(Math.min(offset, records.size()),
                (int) Math.min((long) offset + size, records.size()));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, ("{\"records\":[" + String.join(",", page) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void file(HttpExchange exchange) throws IOException {
        Path dir = DIR.resolve("files");
        Path f = dir.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (f.startsWith(dir) && Files.isRegularFile(f)) send(exchange, 200, Files.readAllBytes(f));
        else send(exchange, 404, new byte[0]);
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
