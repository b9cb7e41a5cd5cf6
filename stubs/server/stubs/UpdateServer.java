/*
 * Stand-in for the update server the waiter app checks at the fixed address
 * https://updates.autoupdate-server.example/autoupdater/check. It answers from its own release data
 * (update/release.json: version code and package file): {"uv":CODE,"url":"https://.../autoupdater/FILE"}
 * when the request's "version" header is older than CODE, HTTP 304 when it is not, and it serves
 * the package file as application/vnd.android.package-archive. HTTPS on 127.0.0.1 with the
 * self-signed certificate in update-server.p12; the run points the host name here (see StandIns).
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {
    static final String HOST = "updates.autoupdate-server.example";
    private final File dir;
    private int versionCode;
    private String packageFile;
    private HttpsServer server;

    /** @param dir the folder holding release.json and the package file */
    public UpdateServer(File dir) {
        this.dir = dir;
        reset();
    }

    /** Rereads the release data. */
    public synchronized void reset() {
        JsonObject release = StandIns.parse(StandIns.read(new File(dir, "release.json")));
        versionCode = release.get("versionCode").getAsInt();
        packageFile = release.get("package").getAsString();
    }

    public synchronized void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public UpdateServer start(int port) {
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(StandIns.file("update-server.p12"))) {
                keys.load(in, password);
            }
            // The JDK's own provider, whatever provider a test sandbox has installed (Conscrypt)
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = (HttpsServer) StandIns.bind(HttpsServer.create(), port);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("update stand-in: " + e, e);
        }
        server.createContext("/autoupdater/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/autoupdater/check")) {
            int installed;
            try {
                installed = Integer.parseInt(ex.getRequestHeaders().getFirst("version").trim());
            } catch (RuntimeException e) { // missing or not a number
                installed = 0;
            }
            if (installed >= versionCode) {
                StandIns.send(ex, 304, null, new byte[0]);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("uv", versionCode);
            answer.addProperty("url", "https://" + HOST + "/autoupdater/" + packageFile);
            StandIns.send(ex, 200, "application/json", answer.toString());
        } else if (path.equals("/autoupdater/" + packageFile)) {
            StandIns.send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(new File(dir, packageFile).toPath()));
        } else {
            StandIns.send(ex, 404, "text/plain", "not found");
        }
    }
}
