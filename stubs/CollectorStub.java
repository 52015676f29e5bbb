/*
 * Stand-in for the Piano collection server, which can't be had here. It takes
 * POST /event?s=<site>&idclient=<visitor id> with an events request ({"events":[{"name":..,"data":{..}},..]}),
 * prints and keeps each event, and answers 200, or 400 for a body that is no events request.
 * Run it with: java stubs/CollectorStub.java [port]   (default 8089)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectorStub {

    /** One event as the server got it, with the site and visitor id of its request. */
    public record Received(String site, String visitorId, String name, Map<String, Object> data) {
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private CollectorStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/event", this::handle);
        server.start();
    }

    public static CollectorStub start(int port) throws IOException {
        return new CollectorStub(port);
    }

    public static void main(String[] args) throws IOException {
        CollectorStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Collection stand-in listening on http://127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<Received> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            List<Received> events = events(body, query.get("s"), query.get("idclient"));
            if (events != null) {
                events.forEach(event -> System.out.println("event " + event.name() + " s=" + event.site()
                        + " idclient=" + event.visitorId() + " " + event.data()));
                received.addAll(events);
                status = 200;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** The events of an events request, or null for a body that is none. */
    @SuppressWarnings("unchecked")
    private static List<Received> events(String body, String site, String visitorId) {
        try {
            Json json = new Json(body);
            Object request = json.value();
            json.end();
            if (!(request instanceof Map) || !(((Map<String, Object>) request).get("events") instanceof List)) {
                return null;
            }
            List<Received> events = new ArrayList<>();
            for (Object event : (List<Object>) ((Map<String, Object>) request).get("events")) {
                if (!(event instanceof Map) || !(((Map<String, Object>) event).get("name") instanceof String name)
                        || !(((Map<String, Object>) event).get("data") instanceof Map)) {
                    return null;
                }
                events.add(new Received(site, visitorId, name, (Map<String, Object>) ((Map<String, Object>) event).get("data")));
            }
            return events;
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    /** Reads JSON text into maps, lists, strings, doubles, booleans and nulls. */
    private static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        void end() {
            skipSpace();
            if (at != text.length()) {
                throw new IllegalArgumentException("text after the value");
            }
        }

        Object value() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                if (!next('}')) {
                    do {
                        skipSpace();
                        String key = string();
                        expect(':');
                        object.put(key, value());
                    } while (next(','));
                    expect('}');
                }
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                if (!next(']')) {
                    do {
                        array.add(value());
                    } while (next(','));
                    expect(']');
                }
                return array;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = at;
            while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) {
                at++;
            }
            return Double.valueOf(text.substring(start, at));
        }

        private String string() {
            if (text.charAt(at++) != '"') {
                throw new IllegalArgumentException("a string was expected at " + (at - 1));
            }
            StringBuilder out = new StringBuilder();
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    c = text.charAt(at++);
                    switch (c) {
                        case 'n' -> out.append('\n');
                        case 't' -> out.append('\t');
                        case 'r' -> out.append('\r');
                        case 'b' -> out.append('\b');
                        case 'f' -> out.append('\f');
                        case 'u' -> {
                            out.append((char) Integer.parseInt(text.substring(at, at + 4), 16));
                            at += 4;
                        }
                        default -> out.append(c);
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        private boolean next(char c) {
            skipSpace();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("'" + c + "' was expected at " + at);
            }
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }
    }
}
