/*
 * Stand-in for the online check the setup screen polls at the fixed address
 * http://api.online-check.example:9020/whoami: it answers 200 there, on 127.0.0.1:9020 (the run
 * points the host name here, see StandIns).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;

public class OnlineCheckServer {
    private HttpServer server;

    public OnlineCheckServer start(int port) {
        try {
            server = StandIns.bind(HttpServer.create(), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/whoami", ex -> StandIns.send(ex, 200, "text/plain", "online"));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
