/* Stand-in for the school-bus REST server (.../busEscolar/webresources/), not to be had here: a small
 * working replacement on the JDK's HTTP server. It stores the users and the bus positions posted to it,
 * answers the map's query from them and prints a line for each request. */
package busescolar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusEscolarServer implements HttpHandler {
    static final String ROOT = "/busEscolar/webresources/";
    public final List<JSONObject> users = new CopyOnWriteArrayList<>();
    public final List<JSONObject> positions = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BusEscolarServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ROOT, this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new BusEscolarServer(Integer.parseInt(args[0]));
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(ROOT.length()).split("/");
        int status = 200;
        String body;
        try {
            if (method.equals("POST") && path.length == 1 && path[0].matches("com\\.bus\\.escolar\\.(usuario|ubicacion)")) {
                JSONObject object = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                (path[0].endsWith("usuario") ? users : positions).add(object);
                body = object.toString();
            } else if (method.equals("GET") && path.length == 7 && path[1].equals("findByNumeroUnidadIdentificacionIdentificadorGrupo")) {
                body = find(path[2], path[4], path[5].equals("true"), Integer.parseInt(path[6])).toString();
            } else {
                status = 404;
                body = "not found";
            }
        } catch (JSONException | NumberFormatException ex) {
            status = 400;
            body = String.valueOf(ex.getMessage());
        }
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // The last positions of each bus of the group (of the one bus unless coordinator), oldest first;
    // estado is "2" for a bus's newest position and "1" for the others.
    private JSONArray find(String number, String group, boolean coordinator, int last) throws JSONException {
        Map<String, List<JSONObject>> buses = new LinkedHashMap<>();
        for (JSONObject position : positions) {
            JSONObject bus = position.getJSONObject("objetoId");
            String unit = bus.optString("numeroUnidad");
            if (bus.optString("identificadorGrupo").equals(group) && (coordinator || unit.equals(number))) {
                buses.computeIfAbsent(unit, key -> new ArrayList<>()).add(position);
            }
        }
        JSONArray result = new JSONArray();
        for (List<JSONObject> track : buses.values()) {
            for (int i = Math.max(0, track.size() - last); i < track.size(); i++) {
                result.put(new JSONObject(track.get(i).toString()).put("estado", i == track.size() - 1 ? "2" : "1"));
            }
        }
        return result;
    }
}
