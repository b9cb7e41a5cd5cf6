/*
 * Stand-in for the restaurant's "nhbridge" server that the waiter app calls at its BridgeURL
 * (http://127.0.0.1:PORT/nhbridge/). Written from what the app's code sends and reads: it serves
 * whoami, login, getmenu, listparties(_v2), gettableconsumption(_v2), makeorder, logout, partylock
 * and partyunlock from its own data (a JSON file or string: waiters, settings, menu, tables) and
 * from the orders it records. Errors go out as HTTP 200 with
 * {"hasBelsarelError":true,"errorCode":N,"errorReason":"..."}: 401 unknown or ended session,
 * 403 unknown PIN, 404 malformed request, 405 party locked by another session, 409 unknown menu
 * item (errorReason = its id), 411 UniqueValue already accepted from that session.
 * It grants no licence: login always reports licenceRemainingDays -1.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BridgeServer {
    private final JsonObject data;
    private final Map<Integer, JsonObject> items = new HashMap<Integer, JsonObject>();
    private final Map<String, JsonObject> tables = new LinkedHashMap<String, JsonObject>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    /** table code -> party code (numeric order) -> party */
    private final Map<String, TreeMap<Integer, Party>> orders = new HashMap<String, TreeMap<Integer, Party>>();
    /** "table/party" -> id of the session holding the lock */
    private final Map<String, String> locks = new HashMap<String, String>();
    private HttpServer server;

    private static class Session {
        final JsonObject waiter;
        final Set<Integer> uniqueValues = new HashSet<Integer>();

        Session(JsonObject waiter) {
            this.waiter = waiter;
        }
    }

    private static class Party {
        final JsonObject waiter;
        final List<JsonObject> lines = new ArrayList<JsonObject>();

        Party(JsonObject waiter) {
            this.waiter = waiter;
        }
    }

    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** @param jsonOrPath the data as a JSON object text, or the path of a file holding it */
    public BridgeServer(String jsonOrPath) {
        String json = jsonOrPath.trim().startsWith("{") ? jsonOrPath : StandIns.read(new File(jsonOrPath));
        data = StandIns.parse(json);
        for (JsonElement item : data.getAsJsonObject("menu").getAsJsonArray("menuItems")) {
            items.put(item.getAsJsonObject().get("miId").getAsInt(), item.getAsJsonObject());
        }
        reset();
    }

    /** Starts on a free 127.0.0.1 port. */
    public BridgeServer start() {
        return start(0);
    }

    public BridgeServer start(int port) {
        try {
            server = StandIns.bind(HttpServer.create(), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bridge stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/nhbridge/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The BridgeURL the app stores: http://127.0.0.1:PORT/nhbridge/ */
    public String url() {
        return "http://127.0.0.1:" + port() + "/nhbridge/";
    }

    HttpServer httpServer() {
        return server;
    }

    /** The settings object that login reports; changes apply to later logins. */
    public JsonObject settings() {
        return data.getAsJsonObject("settings");
    }

    /** Forgets sessions, recorded orders, locks and tables opened beyond the data. */
    public synchronized void reset() {
        sessions.clear();
        orders.clear();
        locks.clear();
        tables.clear();
        for (JsonElement t : data.getAsJsonArray("tables")) {
            tables.put(t.getAsJsonObject().get("code").getAsString(), t.getAsJsonObject());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/nhbridge/".length());
        if (name.equals("whoami")) { // plain text: the setup screen's test needs a non-JSON body
            StandIns.send(ex, 200, "text/plain", "nhbridge");
            return;
        }
        Map<String, String> q = StandIns.query(ex);
        String body = ex.getRequestMethod().equals("POST") ? StandIns.body(ex) : "";
        JsonObject answer;
        try {
            synchronized (this) {
                answer = answer(name, q, body);
            }
        } catch (Fail f) {
            answer = new JsonObject();
            answer.addProperty("hasBelsarelError", true);
            answer.addProperty("errorCode", f.code);
            answer.addProperty("errorReason", f.getMessage());
        }
        if (answer == null) {
            StandIns.send(ex, 404, "text/plain", "no such call: " + name);
        } else {
            StandIns.send(ex, 200, "application/json", answer.toString());
        }
    }

    private JsonObject answer(String name, Map<String, String> q, String body) {
        if (name.equals("login")) {
            return login(q.get("pin"));
        } else if (name.equals("makeorder")) {
            return makeOrder(body);
        }
        String sessionId = q.get("sessionid");
        session(sessionId); // every other call needs a live session
        JsonObject ok = new JsonObject();
        ok.addProperty("hasBelsarelError", false);
        switch (name) {
        case "getmenu":
            return data.getAsJsonObject("menu");
        case "listparties":
        case "listparties_v2":
            return listParties(sessionId);
        case "gettableconsumption":
        case "gettableconsumption_v2":
            return consumption(q.get("table"), name.endsWith("_v2"));
        case "logout":
            sessions.remove(sessionId);
            locks.values().removeIf(sessionId::equals);
            return ok;
        case "partylock":
        case "partyunlock":
            String key = q.get("tableCode") + "/" + q.get("partyCode");
            String holder = locks.get(key);
            if (holder != null && !holder.equals(sessionId)) {
                throw new Fail(405, "Az asztalt más zárolta: " + sessions.get(holder).waiter.get("name").getAsString());
            }
            if (name.equals("partylock")) {
                locks.put(key, sessionId);
            } else {
                locks.remove(key);
            }
            return ok;
        default:
            return null;
        }
    }

    private Session session(String sessionId) {
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            throw new Fail(401, "Lejárt munkamenet");
        }
        return session;
    }

    private JsonObject login(String pin) {
        for (JsonElement w : data.getAsJsonArray("waiters")) {
            JsonObject waiter = w.getAsJsonObject();
            if (waiter.get("pin").getAsString().equals(pin)) {
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, new Session(waiter));
                JsonObject answer = StandIns.copy(settings());
                answer.addProperty("sessionId", sessionId);
                answer.addProperty("currentWaiterId", waiter.get("id").getAsInt());
                answer.addProperty("licenceRemainingDays", -1);
                return answer;
            }
        }
        throw new Fail(403, "Ismeretlen PIN");
    }

    private JsonObject makeOrder(String body) {
        JsonObject request;
        try {
            request = StandIns.parse(body);
        } catch (RuntimeException e) {
            throw new Fail(404, "Hibás rendelés");
        }
        Session session = session(text(request, "SessionId", null));
        int uniqueValue = request.has("UniqueValue") ? request.get("UniqueValue").getAsInt() : -1;
        if (session.uniqueValues.contains(uniqueValue)) {
            throw new Fail(411, "Ez a rendelés már beérkezett");
        }
        JsonObject order = request.getAsJsonObject("OrderToMake");
        String table = order == null ? null : text(order, "tableCode", null);
        if (table == null || table.isEmpty()) {
            throw new Fail(404, "Hiányzó asztal");
        }
        String group = text(order, "tableGroup", "");
        int party;
        try {
            party = group.isEmpty() ? 0 : Integer.parseInt(group);
        } catch (NumberFormatException e) {
            throw new Fail(404, "Hibás társaság");
        }
        List<JsonObject> lines = new ArrayList<JsonObject>();
        JsonArray menuItems = order.has("menuItems") ? order.getAsJsonArray("menuItems") : new JsonArray();
        for (JsonElement e : menuItems) {
            JsonObject in = e.getAsJsonObject();
            int miId = in.get("miId").getAsInt();
            int sd = number(in, "sd");
            if (!items.containsKey(miId) || sd > 0 && !items.containsKey(sd)) {
                throw new Fail(409, "" + (items.containsKey(miId) ? sd : miId));
            }
            JsonObject line = new JsonObject();
            line.addProperty("miId", miId);
            line.addProperty("q", in.has("q") ? in.get("q").getAsInt() : 0);
            line.addProperty("s", in.has("s") && in.get("s").getAsBoolean());
            line.addProperty("sd", sd);
            line.addProperty("pm", number(in, "pm"));
            line.addProperty("comment", text(in, "comment", ""));
            line.addProperty("sg", in.has("sg") ? in.get("sg").getAsInt() : 0);
            lines.add(line);
        }
        if (!lines.isEmpty()) {
            if (!tables.containsKey(table)) { // a table opened by number, beyond the data
                JsonObject t = new JsonObject();
                t.addProperty("code", table);
                t.addProperty("name", "");
                t.addProperty("sort", "~" + String.format("%8s", table));
                t.addProperty("lane", tables.isEmpty() ? "" : tables.values().iterator().next().get("lane").getAsString());
                tables.put(table, t);
            }
            TreeMap<Integer, Party> parties = orders.computeIfAbsent(table, k -> new TreeMap<Integer, Party>());
            parties.computeIfAbsent(party, k -> new Party(session.waiter)).lines.addAll(lines);
        }
        session.uniqueValues.add(uniqueValue);
        JsonObject ok = new JsonObject();
        ok.addProperty("hasBelsarelError", false);
        return ok;
    }

    private JsonObject listParties(String sessionId) {
        JsonArray rows = new JsonArray();
        for (JsonObject table : tables.values()) {
            String code = table.get("code").getAsString();
            TreeMap<Integer, Party> parties = orders.get(code);
            if (parties == null) {
                rows.add(row(table, "", 0, null, 1));
                continue;
            }
            for (Map.Entry<Integer, Party> p : parties.entrySet()) {
                int value = 0;
                for (JsonObject line : p.getValue().lines) {
                    value += line.get("q").getAsInt() * price(line);
                }
                String holder = locks.get(code + "/" + p.getKey());
                rows.add(row(table, "" + p.getKey(), value, p.getValue().waiter, holder == null || holder.equals(sessionId) ? 1 : 0));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("items", rows);
        return answer;
    }

    private static JsonObject row(JsonObject table, String party, int value, JsonObject waiter, int handle) {
        JsonObject row = new JsonObject();
        row.addProperty("tc", table.get("code").getAsString());
        row.addProperty("tn", table.get("name").getAsString());
        row.addProperty("s", table.get("sort").getAsString());
        row.addProperty("l", table.get("lane").getAsString());
        row.addProperty("pc", party);
        row.addProperty("v", value);
        row.addProperty("wid", waiter == null ? 0 : waiter.get("id").getAsInt());
        row.addProperty("wn", waiter == null ? "" : waiter.get("name").getAsString());
        row.addProperty("h", handle);
        row.addProperty("vrt", 0);
        return row;
    }

    private JsonObject consumption(String table, boolean v2) {
        JsonArray parties = new JsonArray();
        TreeMap<Integer, Party> recorded = table == null ? null : orders.get(table);
        if (recorded != null) {
            for (Map.Entry<Integer, Party> p : recorded.entrySet()) {
                JsonArray lines = new JsonArray();
                for (JsonObject line : p.getValue().lines) {
                    JsonObject out = StandIns.copy(line);
                    if (v2) {
                        int sd = line.get("sd").getAsInt();
                        out.addProperty("n", items.get(line.get("miId").getAsInt()).get("n").getAsString());
                        out.addProperty("sdn", sd > 0 ? items.get(sd).get("n").getAsString() : "");
                        out.addProperty("up", "" + price(line));
                    }
                    lines.add(out);
                }
                JsonObject party = new JsonObject();
                party.addProperty("partyCode", "" + p.getKey());
                party.addProperty("tableCode", table);
                party.add(v2 ? "consumedItems" : "orderedItems", lines);
                parties.add(party);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("tableCode", table);
        answer.add("partyConsumptions", parties);
        return answer;
    }

    /** Unit price of an order line: the small-portion price for a small portion where the item has one. */
    private int price(JsonObject line) {
        JsonObject item = items.get(line.get("miId").getAsInt());
        boolean small = line.get("s").getAsBoolean() && item.has("spp") && !item.get("spp").isJsonNull();
        return (int) Math.round(item.get(small ? "spp" : "up").getAsDouble());
    }

    private static String text(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static int number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : -1;
    }
}
