package directions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Google's Directions web service, which can't be had here: a plain JDK HTTP server
 * answering GET /json?origin=LAT,LNG&destination=LAT,LNG in the shape RouteModel reads. The route
 * goes along the meridian to the destination's latitude, then along the parallel to the
 * destination, at one fixed speed. Start it with {@code java stubs/directions/DirectionsServer.java PORT}
 * and point the app at it with -Ddirections.url=http://localhost:PORT/
 */
public class DirectionsServer {
    private static final double EARTH_RADIUS_METERS = 6371000;
    private static final double SPEED_METERS_PER_SECOND = 50 / 3.6;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/json", DirectionsServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Directions stand-in on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    /**
     * Any origin or destination that is not "lat,lng", including a missing one, gets status
     * NOT_FOUND here. The Directions API instead geocodes address strings and answers
     * INVALID_REQUEST when a parameter is missing.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body;
        try {
            body = route(parse(query.get("origin")), parse(query.get("destination")));
        } catch (RuntimeException e) {
            body = "{\"status\":\"NOT_FOUND\",\"routes\":[]}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static double[] parse(String latLng) {
        String[] parts = latLng.split(",");
        if (parts.length != 2) {
            throw new IllegalArgumentException(latLng);
        }
        double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            throw new IllegalArgumentException(latLng);
        }
        return new double[]{lat, lng};
    }

    private static String route(double[] from, double[] to) {
        double[] corner = {to[0], from[1]};
        double dLng = ((to[1] - from[1]) % 360 + 540) % 360 - 180;
        List<String> steps = new ArrayList<>();
        double north = Math.toRadians(to[0] - from[0]) * EARTH_RADIUS_METERS;
        double east = Math.toRadians(dLng) * EARTH_RADIUS_METERS * Math.cos(Math.toRadians(to[0]));
        long northMeters = Math.round(Math.abs(north)), eastMeters = Math.round(Math.abs(east));
        if (northMeters > 0) {
            steps.add(step(from, corner, northMeters, "Head <b>" + (north > 0 ? "north" : "south") + "</b>"));
        }
        if (eastMeters > 0) {
            steps.add(step(corner, to, eastMeters, "Head <b>" + (east > 0 ? "east" : "west") + "</b>"));
        }
        // Start and end addresses are the coordinates, and no polyline or bounds are sent, unlike
        // the Directions API's formatted addresses and encoded polylines.
        return "{\"status\":\"OK\",\"routes\":[{\"copyrights\":\"Directions stand-in\",\"legs\":[{"
                + totals(northMeters + eastMeters)
                + ",\"start_address\":\"" + text(from) + "\",\"end_address\":\"" + text(to) + "\","
                + ends(from, to) + ",\"steps\":[" + String.join(",", steps) + "]}]}]}";
    }

    private static String step(double[] from, double[] to, long meters, String instructions) {
        return "{" + totals(meters) + "," + ends(from, to)
                + ",\"html_instructions\":\"" + instructions + "\"}";
    }

    private static String totals(long meters) {
        long seconds = Math.round(meters / SPEED_METERS_PER_SECOND);
        String distance = meters < 1000 ? meters + " m" : String.format(Locale.ROOT, "%.1f km", meters / 1000.0);
        return "\"distance\":{\"text\":\"" + distance + "\",\"value\":" + meters + "},"
                + "\"duration\":{\"text\":\"" + Math.round(seconds / 60.0) + " mins\",\"value\":" + seconds + "}";
    }

    private static String ends(double[] from, double[] to) {
        return "\"start_location\":{\"lat\":" + from[0] + ",\"lng\":" + from[1] + "},"
                + "\"end_location\":{\"lat\":" + to[0] + ",\"lng\":" + to[1] + "}";
    }

    private static String text(double[] latLng) {
        return latLng[0] + "," + latLng[1];
    }
}
