// Stand-in for the YouTube Data API server (videos endpoint): a small HTTP server on 127.0.0.1 that
// answers GET /youtube/v3/videos?id=..&key=..&part=.. with {"items":[...]}, the items of its data file
// (a JSON file {"items":[...]}, read at start) whose "id" is the requested id; {"items":[]} for an
// unknown id. key and part are not checked.
package stubs.youtube;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Serves video items from a JSON file over local HTTP: start reads the file's items and registers
 * answer, which returns every item whose id equals the whole id parameter. Unlike the YouTube Data
 * API, which takes a comma-separated list of ids, a comma list matches nothing here.
 */
public class YouTubeDataServer {
    public static final int PORT = 18089;
    private final HttpServer server;
    private final JsonArray items;

    private YouTubeDataServer(HttpServer server, JsonArray items) {
        this.server = server;
        this.items = items;
    }

    public static YouTubeDataServer start(File dataFile, int port) {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            JsonArray items = new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("items");
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            YouTubeDataServer dataServer = new YouTubeDataServer(server, items);
            server.createContext("/youtube/v3/videos", dataServer::answer);
            server.start();
            return dataServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String id = queryParameter(exchange.getRequestURI().getRawQuery(), "id");
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                found.add(item);
            }
        }
        JsonObject response = new JsonObject();
        response.add("items", found);
        byte[] body = new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String queryParameter(String query, String name) throws UnsupportedEncodingException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[0].equals(name)) {
                return keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "";
            }
        }
        return null;
    }
}
