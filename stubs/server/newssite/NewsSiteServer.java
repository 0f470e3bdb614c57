/*
 * Stand-in for the news site's server (www.newsportal.example and news.example), which can't be
 * reached from here. A small HTTP server on 127.0.0.1; the app reaches it through the JVM's HTTP
 * proxy setting (http.proxyHost / http.proxyPort), so no URL in the app changes. It works from
 * the stories in stubs/server/stories.json:
 *   /apps/json/<box>   the stories of that box, newest first ("home": every story)
 *   /apps/json         the lead stories, newest first
 *   /ja/?sq=<word>     the stories whose title or excerpt holds the word
 *   /apps/android/reg, /apps/android/reg/active_deactive
 *                      records a device and its active flag; a wrong pass is refused
 *   /images/<name>     a placeholder PNG for the stories' images
 */
package newssite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class NewsSiteServer {

    private final String pass;
    private final List<JSONObject> stories = new ArrayList<JSONObject>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<String, Map<String, String>>();
    private final byte[] image;
    private HttpServer server;

    /** @param pass the registration password the server accepts */
    public NewsSiteServer(String pass) throws IOException, JSONException {
        this.pass = pass;
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/stories.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < all.length(); i++) {
            stories.add(all.getJSONObject(i));
        }
        Collections.sort(stories, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("publishDT").compareTo(a.optString("publishDT"));
            }
        });
        BufferedImage picture = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(0x607D8B));
        g.fillRect(0, 0, 160, 100);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        image = png.toByteArray();
    }

    /** Starts on a free loopback port and returns it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (JSONException e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Host and path of every request so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** The stories served for a box: "home" is every story, "lead" the lead stories. */
    public List<JSONObject> box(String box) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject story : stories) {
            if (box.equals("home") || (box.equals("lead") ? story.optBoolean("lead") : box.equals(story.optString("box")))) {
                found.add(story);
            }
        }
        return found;
    }

    /** The recorded device for an email ("regId", "active"), or null. */
    public Map<String, String> device(String email) {
        return devices.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestHeaders().getFirst("Host") + path);

        if (path.equals("/apps/json") || path.startsWith("/apps/json/")) {
            String box = path.equals("/apps/json") ? "lead" : path.substring("/apps/json/".length());
            sendJson(exchange, box(box));
        } else if (path.equals("/ja/")) {
            String word = query.containsKey("sq") ? query.get("sq").toLowerCase() : "";
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject story : stories) {
                if (!word.isEmpty() && (story.optString("title").toLowerCase().contains(word)
                        || story.optString("excerpt").toLowerCase().contains(word))) {
                    found.add(story);
                }
            }
            sendJson(exchange, found);
        } else if (path.equals("/apps/android/reg") || path.equals("/apps/android/reg/active_deactive")) {
            if (!pass.equals(query.get("pass"))) {
                send(exchange, 403, "text/plain", "wrong pass".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String email = query.containsKey("email") ? query.get("email") : "";
            Map<String, String> device = new HashMap<String, String>();
            if (devices.containsKey(email)) {
                device.putAll(devices.get(email));
            }
            if (query.containsKey("regId")) {
                device.put("regId", query.get("regId"));
            }
            device.put("active", query.get("active"));
            devices.put(email, device);
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/")) {
            send(exchange, 200, "image/png", image);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, List<JSONObject> found) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new JSONArray(found).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
