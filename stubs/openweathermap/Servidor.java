// Stand-in for the OpenWeatherMap service (not reachable here): /data/2.5/weather and
// /data/2.5/forecast over HTTPS, computed from the cities in ciutats.tsv. The certificate comes
// from the JSSE key store (-Djavax.net.ssl.keyStore); the build makes one for its host names.
// Alone: java -Djavax.net.ssl.keyStore=... -cp target/classes openweathermap.Servidor [limit [port]]
package openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.net.ssl.SSLContext;

/**
 * The real service answers 401 to a request without a valid appid key; this stub never reads
 * appid, and it answers from a fixed city table.
 */
public class Servidor {

    private static class Ciutat {
        String nom, pais;
        double lat, lon, temp, vent, direccio;
        long desfas;
        int codi, sortida, posta;
    }

    private final List<Ciutat> ciutats = new ArrayList<>();
    private final int limit;
    private final HttpsServer server;
    private long minut;
    private int peticions;

    /** Starts the service on 127.0.0.1:port; past limit requests in one minute it answers 429. */
    public Servidor(int port, int limit, String fitxerCiutats) throws Exception {
        this.limit = limit;
        for (String linia : Files.readAllLines(Paths.get(fitxerCiutats), StandardCharsets.UTF_8)) {
            if (linia.startsWith("#") || linia.trim().isEmpty()) continue;
            String[] c = linia.split("\t");
            Ciutat ciutat = new Ciutat();
            ciutat.nom = c[0];
            ciutat.pais = c[1];
            ciutat.lat = Double.parseDouble(c[2]);
            ciutat.lon = Double.parseDouble(c[3]);
            ciutat.desfas = Long.parseLong(c[4]);
            ciutat.temp = Double.parseDouble(c[5]);
            ciutat.vent = Double.parseDouble(c[6]);
            ciutat.direccio = Double.parseDouble(c[7]);
            ciutat.codi = Integer.parseInt(c[8]);
            ciutat.sortida = segons(c[9]);
            ciutat.posta = segons(c[10]);
            ciutats.add(ciutat);
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/data/2.5/", this::respon);
        server.start();
    }

    public void atura() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int limit = args.length > 0 ? Integer.parseInt(args[0]) : 60;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        new Servidor(port, limit, "stubs/openweathermap/ciutats.tsv");
        System.out.println("Weather stand-in on https://127.0.0.1:" + port + ", " + limit + " requests a minute");
    }

    private static int segons(String hora) {
        String[] hm = hora.split(":");
        return Integer.parseInt(hm[0]) * 3600 + Integer.parseInt(hm[1]) * 60;
    }

    private synchronized boolean dinsDelLimit() {
        long ara = System.currentTimeMillis() / 60000;
        if (ara != minut) {
            minut = ara;
            peticions = 0;
        }
        return ++peticions <= limit;
    }

    private void respon(HttpExchange peticio) throws IOException {
        Map<String, String> q = new HashMap<>();
        String consulta = peticio.getRequestURI().getRawQuery();
        for (String parell : (consulta == null ? "" : consulta).split("&")) {
            int igual = parell.indexOf('=');
            if (igual > 0) {
                q.put(parell.substring(0, igual), URLDecoder.decode(parell.substring(igual + 1), "UTF-8"));
            }
        }
        String cami = peticio.getRequestURI().getPath();
        Ciutat ciutat = busca(q);
        int estat = 200;
        String cos;
        if (!dinsDelLimit()) {
            estat = 429;
            cos = "{\"cod\":429,\"message\":\"Your account is temporary blocked due to exceeding of requests limitation\"}";
        } else if (ciutat == null) {
            estat = 404;
            cos = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        } else if (cami.endsWith("/weather")) {
            cos = tempsActual(ciutat, q.get("units"));
        } else if (cami.endsWith("/forecast")) {
            cos = previsio(ciutat, q.get("units"));
        } else {
            estat = 404;
            cos = "{\"cod\":\"404\",\"message\":\"Internal error\"}";
        }
        byte[] bytes = cos.getBytes(StandardCharsets.UTF_8);
        peticio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        peticio.sendResponseHeaders(estat, bytes.length);
        try (OutputStream out = peticio.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** q=Name[,CC] without case or spaces around, or the nearest city to lat and lon. */
    private Ciutat busca(Map<String, String> q) {
        if (q.containsKey("q")) {
            String[] parts = q.get("q").split(",");
            for (Ciutat c : ciutats) {
                if (c.nom.equalsIgnoreCase(parts[0].trim())
                        && (parts.length < 2 || c.pais.equalsIgnoreCase(parts[1].trim()))) return c;
            }
            return null;
        }
        if (!q.containsKey("lat") || !q.containsKey("lon")) return null;
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        Ciutat propera = null;
        double minim = Double.MAX_VALUE;
        for (Ciutat c : ciutats) {
            double dLon = (c.lon - lon) * Math.cos(Math.toRadians(lat));
            double distancia = (c.lat - lat) * (c.lat - lat) + dLon * dLon;
            if (distancia < minim) {
                minim = distancia;
                propera = c;
            }
        }
        return propera;
    }

    /** metric: C and m/s; imperial: F and mi/h; none: K and m/s. */
    private static double temperatura(double celsius, String unitats) {
        if ("metric".equals(unitats)) return celsius;
        if ("imperial".equals(unitats)) return celsius * 9 / 5 + 32;
        return celsius + 273.15;
    }

    private static double vent(double ms, String unitats) {
        return "imperial".equals(unitats) ? ms * 2.23694 : ms;
    }

    /** Today's local midnight in the city, in epoch seconds. */
    private static long migNit(Ciutat c) {
        long local = System.currentTimeMillis() / 1000 + c.desfas;
        return local - Math.floorMod(local, 86400) - c.desfas;
    }

    /**
     * The real current-weather reply also carries fields such as humidity, pressure and the
     * weather description and icon; this one has only the fields formatted here.
     */
    private String tempsActual(Ciutat c, String unitats) {
        return String.format(Locale.ROOT, "{\"coord\":{\"lon\":%.2f,\"lat\":%.2f},\"weather\":[{\"id\":%d}],"
                        + "\"main\":{\"temp\":%.2f},\"wind\":{\"speed\":%.2f,\"deg\":%.0f},"
                        + "\"sys\":{\"sunrise\":%d,\"sunset\":%d},\"timezone\":%d,\"name\":\"%s\",\"cod\":200}",
                c.lon, c.lat, c.codi, temperatura(c.temp, unitats), vent(c.vent, unitats), c.direccio,
                migNit(c) + c.sortida, migNit(c) + c.posta, c.desfas, c.nom);
    }

    /**
     * 40 entries 3 hours apart on the UTC 3-hour marks from now. The temperature follows a daily
     * cycle around the city's, 4 degrees up at 15:00 local time and down at 03:00.
     */
    private String previsio(Ciutat c, String unitats) {
        StringBuilder llista = new StringBuilder();
        long dt = (System.currentTimeMillis() / 1000 / 10800 + 1) * 10800;
        for (int i = 0; i < 40; i++, dt += 10800) {
            double horaLocal = Math.floorMod(dt + c.desfas, 86400) / 3600.0;
            double celsius = c.temp + 4 * Math.sin(2 * Math.PI * (horaLocal - 9) / 24);
            if (i > 0) llista.append(',');
            llista.append(String.format(Locale.ROOT, "{\"dt\":%d,\"main\":{\"temp\":%.2f},\"weather\":[{\"id\":%d}]}",
                    dt, temperatura(celsius, unitats), c.codi));
        }
        return "{\"cod\":\"200\",\"list\":[" + llista + "]}";
    }
}
