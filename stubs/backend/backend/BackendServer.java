/*
 * Stand-in for the app's servers (stubs/backend, see README): the PHP board backend on
 * backend.example, the more-apps list on moreapps.example and the push-token server on
 * app-server.example (TLS). It runs in the test JVM on 127.0.0.1, ports 80 and 443; surefire maps
 * the three names to 127.0.0.1 (hosts beside this file) and trusts the key that build-res.sh makes.
 * Its data are data.json and board/ beside this file.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** A JUnit class rule: the server runs while the test class runs, on a fresh copy of the data. */
public class BackendServer extends ExternalResource {

    /** One request that reached the server: its path and form or query parameters. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private final Path dir = Paths.get(System.getProperty("stub.backend.data", "stubs/backend"));
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private JSONObject data;
    private HttpServer http;
    private HttpsServer https;

    @Override
    protected void before() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8));
        InetSocketAddress loopback = new InetSocketAddress("127.0.0.1", 80);
        http = HttpServer.create(loopback, 0);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.start();
    }

    @Override
    protected void after() {
        http.stop(0);
        https.stop(0);
    }

    /** The requests received so far, oldest first, whose path ends with the given name. */
    public List<Request> requests(String name) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) if (r.path.endsWith(name)) found.add(r);
        }
        return found;
    }

    /** The entries of a board (W, P or M), oldest first. */
    public JSONArray board(String type) throws JSONException {
        return data.getJSONObject("boards").getJSONArray(type);
    }

    // The JDK's TLS must serve here: Robolectric puts Conscrypt first among the providers, and
    // the JDK's server resets every connection while Conscrypt stands there when it first runs.
    private SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        Provider[] providers = Security.getProviders();
        int conscrypt = -1;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) conscrypt = i;
        }
        if (conscrypt >= 0) Security.removeProvider("Conscrypt");
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt >= 0) Security.insertProviderAt(providers[conscrypt], conscrypt + 1);
        }
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            requests.add(new Request(path, params));
            if (path.startsWith("/board/app/")) {
                json(exchange, boardApi(path.substring("/board/app/".length()), params));
            } else if (path.startsWith("/board/") && !path.contains("..")) {
                Path file = dir.resolve(path.substring(1));
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
                } else {
                    notFound(exchange);
                }
            } else if (path.equals("/app/more_apps.php")) {
                json(exchange, data.getJSONArray("more_apps"));
            } else if (path.equals("/app/push_set.php")) {
                json(exchange, new JSONObject().put("result", "ok").put("device_id", params.get("device_id")));
            } else {
                notFound(exchange);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The answer of one board script, or null when it names no entry. */
    private synchronized Object boardApi(String script, Map<String, String> params) throws JSONException {
        switch (script) {
            case "list.php": {
                JSONArray all = board(params.get("type"));
                int size = data.getInt("page_size");
                int page = Integer.parseInt(params.get("page"));
                JSONArray list = new JSONArray();
                // newest first
                for (int i = all.length() - 1 - (page - 1) * size; i >= 0 && list.length() < size; i--) {
                    JSONObject e = all.getJSONObject(i);
                    list.put(new JSONObject().put("index", e.getString("index")).put("title", e.getString("title"))
                            .put("img", e.getString("img")).put("share_count", String.valueOf(e.getInt("share_count"))));
                }
                return new JSONObject().put("Count", all.length()).put("List", list);
            }
            case "list_detail.php": {
                JSONObject e = entry(params.get("type"), params.get("index"));
                if (e == null) return null;
                JSONObject detail = new JSONObject(e.toString());
                detail.put("share_count", String.valueOf(e.getInt("share_count")));
                if (!detail.has("file_url")) detail.put("file_url", "");
                return detail;
            }
            case "share_send.php": {
                JSONObject e = entry(params.get("type"), params.get("board_index"));
                if (e == null) return null;
                e.put("share_count", e.getInt("share_count") + 1);
                return new JSONObject().put("share_count", e.getInt("share_count"));
            }
            case "noview_count.php": {
                JSONObject counts = new JSONObject();
                String[][] names = {{"word", "W"}, {"prayer", "P"}, {"premium", "M"}};
                for (String[] name : names) {
                    int seen = params.get(name[0]) == null || params.get(name[0]).isEmpty() ? 0 : Integer.parseInt(params.get(name[0]));
                    JSONArray all = board(name[1]);
                    int newer = 0;
                    for (int i = 0; i < all.length(); i++) {
                        if (Integer.parseInt(all.getJSONObject(i).getString("index")) > seen) newer++;
                    }
                    counts.put(name[0], newer);
                }
                return counts;
            }
            case "recommend_app_list.php":
                return new JSONObject().put("List", data.getJSONArray("recommend_apps"));
            case "notice_list.php":
                return new JSONObject().put("List", data.getJSONArray("notices"));
            default:
                return null;
        }
    }

    private JSONObject entry(String type, String index) throws JSONException {
        if (type == null || !data.getJSONObject("boards").has(type)) return null;
        JSONArray all = board(type);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("index").equals(index)) return all.getJSONObject(i);
        }
        return null;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private void json(HttpExchange exchange, Object body) throws IOException {
        if (body == null) {
            notFound(exchange);
        } else {
            send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
