package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the sticker API server that the app's api_palmera_address names, on 127.0.0.1.
 * op=ping records the device on the log; op=app_stickers answers the catalogue's apps with their
 * names in the asked lang; any other op is an HTTP error. Run it from the project's root with
 * {@code java stubs/server/StickerApiServer.java [port] [catalogue]}.
 */
public class StickerApiServer {
    private final Properties catalogue = new Properties();
    private final PrintStream log;
    private final HttpServer http;

    public StickerApiServer(int port, Path catalogueFile, PrintStream log) throws IOException {
        try (Reader in = Files.newBufferedReader(catalogueFile, StandardCharsets.UTF_8)) {
            catalogue.load(in);
        }
        this.log = log;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String reply = null;
        if ("ping".equals(params.get("op"))) {
            log.println("ping package=" + params.get("package") + " id_device=" + params.get("id_device") + " lang=" + params.get("lang"));
            reply = "{\"status\":\"ok\"}";
        } else if ("app_stickers".equals(params.get("op"))) {
            reply = apps(params.get("lang"));
        }
        byte[] body = (reply == null ? "{\"error\":\"unknown op\"}" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String apps(String lang) {
        String fallback = catalogue.getProperty("default_lang");
        StringBuilder json = new StringBuilder("{\"apps\":[");
        for (String id : catalogue.getProperty("apps").split(",")) {
            String name = catalogue.getProperty(id + ".nombre." + lang, catalogue.getProperty(id + ".nombre." + fallback));
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"package\":").append(quote(catalogue.getProperty(id + ".package")))
                    .append(",\"imagen\":").append(quote(catalogue.getProperty(id + ".imagen")))
                    .append(",\"nombre\":").append(quote(name)).append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path catalogueFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/catalogue.properties");
        new StickerApiServer(port, catalogueFile, System.out).start();
        System.out.println("Sticker API stand-in on http://127.0.0.1:" + port + "/");
    }
}
