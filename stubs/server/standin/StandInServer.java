package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.rules.ExternalResource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (backend.example, apps.example, content.example, push.example, appserver.example,
 * legal.example), which cannot be had here. An HTTPS server on standin.address:443 (127.0.0.1) that answers every
 * request from a data folder; the build makes its key (standin.keystore), the JVM's hosts file and trust store.
 * A request for https://HOST/PATH?QUERY is answered from DATA/HOST/PATH, else DATA/HOST/PATH.json, else
 * DATA/HOST/PATH.html (type by file name); none: 404. In a JSON file, an object whose keys are all "name=value"
 * (or "*") is a choice: the answer is its first entry whose name=value the query holds, else its "*" entry, else
 * 404; the chosen entry is looked up the same way.
 * A JUnit rule: {@code @Rule public StandInServer server = new StandInServer("src/test/resources/standin/x");}
 */
public class StandInServer extends ExternalResource {
    private final Path data;
    private HttpsServer server;

    public StandInServer(String data) {
        this.data = Paths.get(data).toAbsolutePath().normalize();
    }

    @Override
    public void before() throws Exception {
        if (!Files.isDirectory(data)) throw new FileNotFoundException("stand-in data folder " + data);
        char[] password = System.getProperty("standin.password", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::answer);
        server.start();
    }

    @Override
    public void after() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = null;
        for (String suffix : new String[] {"", ".json", ".html"}) {
            Path file = data.resolve(host + path + suffix);
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
                if (file.toString().endsWith(".json")) {
                    type = "application/json";
                    JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    JsonElement chosen = choose(json, query(exchange.getRequestURI().getRawQuery()));
                    body = chosen == json ? body : chosen == null ? null : chosen.toString().getBytes(StandardCharsets.UTF_8);
                }
                break;
            }
        }
        if (body == null) System.err.println("stand-in: no answer in " + data + " for https://" + host + exchange.getRequestURI());
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image/") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    /** The query's name=value pairs, decoded ("flag" alone stands as "flag="). */
    private static List<String> query(String raw) {
        List<String> pairs = new ArrayList<>();
        if (raw == null) return pairs;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            pairs.add(URLDecoder.decode(name, StandardCharsets.UTF_8) + "=" + URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return pairs;
    }

    /** The entry a choice object selects for the query (null: none), repeated; any other JSON is the answer. */
    private static JsonElement choose(JsonElement json, List<String> query) {
        if (!json.isJsonObject() || json.getAsJsonObject().size() == 0) return json;
        JsonObject object = json.getAsJsonObject();
        for (String key : object.keySet()) {
            if (!key.equals("*") && !key.contains("=")) return json;
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (query.contains(entry.getKey())) return choose(entry.getValue(), query);
        }
        return object.has("*") ? choose(object.get("*"), query) : null;
    }
}
