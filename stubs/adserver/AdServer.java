/*
 * Stand-in for the ad SDK's server and the store's app list, which can't be had here: a small HTTP
 * server on a given port that answers from a JSON data file and serves the files beside it.
 * Start: AdServer PORT DATA_FILE (see README.md).
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AdServer {
    private final HttpServer server;
    private final File dataFile;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public AdServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Ad server stand-in on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The logged events, each as "placement network event", and the ad requests, each as
     * "placement request_ad_v2".
     */
    public List<String> events() {
        return new ArrayList<String>(events);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
            if (query.containsKey("page") && query.containsKey("per_page")) {
                int page = Integer.parseInt(query.get("page"));
                int perPage = Integer.parseInt(query.get("per_page"));
                JSONArray apps = data.optJSONArray("apps");
                JSONArray result = new JSONArray();
                for (int i = (page - 1) * perPage; apps != null && i < Math.min(apps.length(), page * perPage); i++) {
                    result.put(withUrls(apps.getJSONObject(i)));
                }
                send(exchange, 200, new JSONObject().put("data", result).toString().getBytes("UTF-8"));
            } else if (form.containsKey("action")) {
                send(exchange, 200, answer(data, form).toString().getBytes("UTF-8"));
            } else {
                File file = new File(dataFile.getAbsoluteFile().getParentFile(), exchange.getRequestURI().getPath());
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JSONObject answer(JSONObject data, Map<String, String> form) throws Exception {
        String action = form.get("action");
        if ("request_ad_v2".equals(action)) {
            events.add(form.get("placement_id") + " " + action);
            JSONArray networks = data.getJSONObject("placements").optJSONArray(String.valueOf(form.get("placement_id")));
            if (networks != null) {
                return new JSONObject().put("status", 1).put("network", networks);
            }
        } else if ("request_default_ad".equals(action)) {
            JSONObject ad = data.getJSONObject("default_ads").optJSONObject(String.valueOf(form.get("network_placement_id")));
            if (ad != null) {
                return new JSONObject().put("status", 1).put("data", withUrls(ad));
            }
        } else if ("log_ad_request".equals(action)) {
            String event = form.get("placement_id") + " " + form.get("network") + " " + form.get("event");
            events.add(event);
            System.out.println("ad event: " + event);
            return new JSONObject().put("status", 1);
        }
        return new JSONObject().put("status", 0);
    }

    /**
     * A copy in which the icon and banner file names are this server's URLs.
     */
    private JSONObject withUrls(JSONObject item) throws Exception {
        JSONObject copy = new JSONObject(item.toString());
        for (String key : new String[]{"icon", "banner"}) {
            String value = copy.optString(key, "");
            if (!value.isEmpty() && !value.startsWith("http")) {
                copy.put(key, url() + value);
            }
        }
        return copy;
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
