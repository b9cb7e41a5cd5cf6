/*
 * Starts the three stand-in servers that replace what the waiter app calls but can't be had here:
 * the restaurant's "nhbridge" server (BridgeServer), the update server (UpdateServer) and the
 * online check (OnlineCheckServer). Tests and the start command (src/test/.../Start.java) call it in-process.
 *
 * Files, relative to the project root (or to -Dstubs.dir=...):
 *   bridge-data.json      waiters, login settings, menu, tables of the default bridge
 *   update/release.json   release version code and package file name of the update server
 *   update/waiter.apk     the package file the update server hands out
 *   update-server.p12     the update server's key and self-signed certificate for
 *                         updates.autoupdate-server.example (PKCS12, store and key password "changeit")
 *   truststore.p12        that certificate alone, for -Djavax.net.ssl.trustStore (password "changeit")
 *   hosts                 127.0.0.1 for localhost and the two fixed host names, for -Djdk.net.hosts.file
 *
 * The app's JVM (surefire argLine, start command) needs:
 *   -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=stubs/truststore.p12
 *   -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12
 * Ports: online check 9020, update server 443, bridge a free port (or -Dstubs.bridge.port=N).
 *
 * Robolectric loads test classes once per sandbox, so the started servers are recorded in a system
 * property and the other class loaders reach them over HTTP (the /stubs/ paths on the bridge port).
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class StandIns {
    private static final String RUNNING = "stubs.running.bridge.port";
    private static BridgeServer bridge;
    private static UpdateServer update;
    private static OnlineCheckServer online;

    private StandIns() {
    }

    /** Starts the three stand-ins once per JVM and returns the bridge's port. */
    public static synchronized int startAll() {
        synchronized (System.getProperties()) { // shared by every class loader of the JVM
            String running = System.getProperty(RUNNING);
            if (running != null) {
                return Integer.parseInt(running);
            }
            online = new OnlineCheckServer().start(9020);
            update = new UpdateServer(file("update")).start(443);
            bridge = new BridgeServer(file("bridge-data.json").getPath()).start(Integer.getInteger("stubs.bridge.port", 0));
            bridge.httpServer().createContext("/stubs/", StandIns::control);
            System.setProperty(RUNNING, "" + bridge.port());
            return bridge.port();
        }
    }

    /** http://127.0.0.1:PORT/nhbridge/ of the default bridge, starting the stand-ins if needed. */
    public static String bridgeUrl() {
        return "http://127.0.0.1:" + startAll() + "/nhbridge/";
    }

    /** Forgets the default bridge's sessions, orders and locks and restores the release version. */
    public static void reset() {
        command("reset");
    }

    /** Sets the version code the update server offers (41, the app's own, means "nothing newer"). */
    public static void setUpdateVersion(int versionCode) {
        command("version?uv=" + versionCode);
    }

    public static void stopAll() {
        String running = System.getProperty(RUNNING);
        if (running != null) {
            command("stop");
            for (int i = 0; i < 100; i++) { // the servers stop after answering: wait until the port closes
                try {
                    new Socket("127.0.0.1", Integer.parseInt(running)).close();
                    Thread.sleep(20);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void command(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + startAll() + "/stubs/" + path).openConnection();
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException("stand-in command failed: " + path);
            }
            c.getInputStream().close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void control(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/stubs/".length());
        if (path.equals("reset")) {
            bridge.reset();
            update.reset();
        } else if (path.equals("version")) {
            update.setVersionCode(Integer.parseInt(query(ex).get("uv")));
        } else if (path.equals("stop")) {
            send(ex, 200, "text/plain", "stopped");
            synchronized (System.getProperties()) {
                online.stop();
                update.stop();
                bridge.stop(); // this handler runs on the bridge's pool, not on the thread stop() waits for
                System.clearProperty(RUNNING);
            }
            return;
        } else {
            send(ex, 404, "text/plain", "unknown command");
            return;
        }
        send(ex, 200, "text/plain", "ok");
    }

    // Helpers shared by the stand-ins.

    static File file(String name) {
        return new File(System.getProperty("stubs.dir", "stubs"), name);
    }

    @SuppressWarnings("deprecation") // the static parseString needs Gson 2.8.6; the app's Gson may be older
    static JsonObject parse(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    static JsonObject copy(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            copy.add(e.getKey(), e.getValue());
        }
        return copy;
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static HttpServer bind(HttpServer server, int port) {
        try {
            server.bind(new InetSocketAddress("127.0.0.1", port), 0);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("port " + port, e);
        }
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return q;
    }

    static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
