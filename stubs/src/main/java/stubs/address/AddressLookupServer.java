package stubs.address;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the address lookup service (parse.address.url): GET ...?lon=..&lat=.. answers, as
 * plain text, the name of the nearest place in a small table of places.
 * Usage: java -cp ... stubs.address.AddressLookupServer [port]
 */
public class AddressLookupServer {

    /** name, longitude, latitude */
    static final Object[][] PLACES = {
            {"北京市东城区", 116.416, 39.928},
            {"上海市黄浦区", 121.490, 31.232},
            {"广州市越秀区", 113.267, 23.129},
            {"深圳市福田区", 114.055, 22.522},
            {"南京市玄武区", 118.797, 32.049},
            {"郑州市金水区", 113.660, 34.801},
            {"成都市锦江区", 104.083, 30.657},
            {"哈尔滨市南岗区", 126.669, 45.760},
    };

    static String nearest(double lon, double lat) {
        String name = null;
        double best = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double dLon = (Double) place[1] - lon;
            double dLat = (Double) place[2] - lat;
            double distance = dLon * dLon + dLat * dLat;
            if (distance < best) {
                best = distance;
                name = (String) place[0];
            }
        }
        return name;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        int status = 200;
        String text;
        try {
            text = nearest(Double.parseDouble(query.get("lon")), Double.parseDouble(query.get("lat")));
        } catch (RuntimeException e) {
            status = 400;
            text = "lon and lat must be numbers";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 6042;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", AddressLookupServer::handle);
        http.start();
        System.out.println("address lookup stand-in listening on 127.0.0.1:" + port);
    }
}
