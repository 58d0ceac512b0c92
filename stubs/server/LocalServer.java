/* Stand-in for the app's backend server, which can't be had: a small HTTPS server on this machine
   (https://localhost:8089, the base_sps string resource) that answers the app's requests from the
   city data the app ships (src/main/assets/map, or the folder in the system property
   "server.data"). /api/call?cid=..&rid=..&city=.. answers, each inside
   {"msptl_response":{"server_response":{..}}}: citydata (the downloadable map bundles), ping and
   healthcheck, departures (a station's board), journeyplan (journeys between two places) and
   register (push tokens, kept in memory and printed). /maps/ serves the bundle zip made from the data folder
   and a PDF map drawn from its network. TLS uses the JVM's default key and trust stores (the system
   properties javax.net.ssl.keyStore / trustStore: a self-signed key pair for CN=localhost). */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.LinkData;
import model.Service;
import model.Station;

public final class LocalServer {

    public static final String HOST = "localhost";
    public static final int PORT = 8089;

    private static HttpsServer server;
    /** Push tokens by user id (the token itself when none is given). */
    public static final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    private LocalServer() {
    }

    /** Starts the server once; later calls, or a port another server already holds, do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        if (System.getProperty("javax.net.ssl.keyStore") == null) {
            System.err.println("LocalServer: no javax.net.ssl.keyStore set, TLS handshakes will fail");
        }
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(HOST, PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            https.createContext("/api/call", LocalServer::handleCall);
            https.createContext("/maps/", LocalServer::handleMaps);
            https.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "LocalServer");
                thread.setDaemon(true);
                return thread;
            }));
            https.start();
            server = https;
        } catch (BindException e) {
            System.err.println("LocalServer: port " + PORT + " in use, a server runs there already");
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException("LocalServer cannot start", e);
        }
    }

    static File dataDir() {
        return new File(System.getProperty("server.data", "src/main/assets/map"));
    }

    //region /api/call

    private static void handleCall(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String rid = query.getOrDefault("rid", "");
            if (query.getOrDefault("cid", "").isEmpty()) {
                status = 400;
                answer.put("error", "no cid");
            } else if (rid.equals("citydata")) {
                answer.put("cities", cities(new CityData(dataDir()), baseUrl(exchange)));
            } else if (rid.equals("ping") || rid.equals("healthcheck")) {
                answer.put("status", "OK");
                answer.put("server_time", LocalDateTime.now().withNano(0).toString());
            } else if (rid.equals("departures")) {
                String station = query.get("station");
                JSONObject board = station == null ? null : new CityData(dataDir()).departures(station, LocalDateTime.now());
                if (board == null) {
                    status = station == null ? 400 : 404;
                    answer.put("error", station == null ? "no station" : "unknown station [" + station + "]");
                } else {
                    answer.put("fboard_result", board);
                }
            } else if (rid.equals("journeyplan")) {
                if (query.get("from") == null || query.get("to") == null) {
                    status = 400;
                    answer.put("error", "no from or to");
                } else {
                    boolean arrive = isTrue(query.get("arrive"));
                    answer.put("journey_list", new CityData(dataDir()).journeys(query.get("from"), query.get("to"), parseTime(query.get("time")), arrive));
                }
            } else if (rid.equals("register")) {
                String token = query.get("token");
                if (token == null || token.isEmpty()) {
                    status = 400;
                    answer.put("error", "no token");
                } else {
                    pushTokens.put(query.getOrDefault("uid", token), token);
                    System.out.println("LocalServer: register uid [" + query.get("uid") + "] token [" + token + "]");
                    answer.put("status", "OK");
                }
            } else {
                status = 404;
                answer.put("error", "unknown rid [" + rid + "]");
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            answer = error(e);
        } catch (Exception e) {
            status = 500;
            answer = error(e);
        }
        String body;
        try {
            body = new JSONObject().put("msptl_response", new JSONObject().put("server_response", answer)).toString();
        } catch (JSONException e) {
            body = "{}";
        }
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The bundles this server holds: the one of its data folder. */
    private static JSONArray cities(CityData data, String baseUrl) throws JSONException {
        JSONObject city = new JSONObject();
        city.put("name", data.city());
        city.put("version", data.version());
        city.put("url", baseUrl + "/maps/" + bundleName(data));
        return new JSONArray().put(city);
    }

    private static String bundleName(CityData data) {
        return data.city() + "-v" + data.version() + ".zip";
    }

    /**
     * A query time: "yyyy-MM-ddTHH:mm[:ss]", "HH:mm[:ss]" (today) or epoch milliseconds; now when
     * absent.
     */
    static LocalDateTime parseTime(String text) {
        if (text == null || text.isEmpty()) {
            return LocalDateTime.now();
        }
        try {
            if (text.matches("\\d{10,}")) {
                return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(Long.parseLong(text)), ZoneId.systemDefault());
            }
            if (text.contains("T")) {
                return LocalDateTime.parse(text);
            }
            return LocalDateTime.of(LocalDate.now(), LocalTime.parse(text));
        } catch (DateTimeParseException | NumberFormatException e) {
            throw new IllegalArgumentException("bad time [" + text + "]");
        }
    }

    private static boolean isTrue(String text) {
        return text != null && Arrays.asList("1", "t", "true", "y", "yes").contains(text.toLowerCase());
    }

    private static JSONObject error(Exception e) {
        try {
            return new JSONObject().put("error", String.valueOf(e.getMessage()));
        } catch (JSONException ignored) {
            return new JSONObject();
        }
    }

    /** Name/value pairs of a raw query; a '%' not followed by two hex digits stays as it is. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals));
            if (!name.isEmpty() && !query.containsKey(name)) {
                query.put(name, equals < 0 ? "" : decode(pair.substring(equals + 1)));
            }
        }
        return query;
    }

    private static String decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0 && Character.digit(text.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    //endregion

    //region /maps/

    private static void handleMaps(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/maps/".length());
        try {
            CityData data = new CityData(dataDir());
            if (name.equals(bundleName(data))) {
                send(exchange, 200, "application/zip", bundle(dataDir()));
            } else if (name.equals(data.city() + ".pdf")) {
                send(exchange, 200, "application/pdf", pdf(data));
            } else {
                send(exchange, 404, "text/plain", ("no map " + name).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The data folder's files as one zip, each entry under its plain file name. */
    static byte[] bundle(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File[] files = dir.listFiles(File::isFile);
        Arrays.sort(files);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A one-page PDF of the network: each link in its service's colour, each station named. */
    static byte[] pdf(CityData data) {
        Station[] stations = data.repository.stations;
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (Station station : stations) {
            minLat = Math.min(minLat, station.latitude);
            maxLat = Math.max(maxLat, station.latitude);
            minLng = Math.min(minLng, station.longitude);
            maxLng = Math.max(maxLng, station.longitude);
        }
        double xScale = Math.cos(Math.toRadians((minLat + maxLat) / 2));
        double scale = 455 / Math.max(1e-9, Math.max((maxLng - minLng) * xScale, maxLat - minLat));
        double[][] points = new double[stations.length][];
        for (int i = 0; i < stations.length; i++) {
            points[i] = new double[]{70 + (stations[i].longitude - minLng) * xScale * scale, 170 + (stations[i].latitude - minLat) * scale};
        }
        StringBuilder page = new StringBuilder("1 J 1 j 6 w\n");
        for (LinkData link : data.repository.links) {
            Service service = data.repository.services[link.serviceIndex];
            page.append(rgb(service.json.optString("line_background_color", "#000000"))).append(" RG ")
                    .append(number(points[link.startIndex][0])).append(' ').append(number(points[link.startIndex][1])).append(" m ")
                    .append(number(points[link.endIndex][0])).append(' ').append(number(points[link.endIndex][1])).append(" l S\n");
        }
        page.append("0 g\n");
        for (int i = 0; i < stations.length; i++) {
            page.append(number(points[i][0] - 4)).append(' ').append(number(points[i][1] - 4)).append(" 8 8 re f\n");
            page.append("BT /F1 10 Tf ").append(number(points[i][0] + 7)).append(' ').append(number(points[i][1] + 5))
                    .append(" Td (").append(pdfText(stations[i].name)).append(") Tj ET\n");
        }
        String title = data.repository.metadata.json instanceof JSONObject ? ((JSONObject) data.repository.metadata.json).optString("name", data.city()) : data.city();
        page.append("BT /F1 20 Tf 70 780 Td (").append(pdfText(title)).append(") Tj ET\n");

        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + page.length() + " >>\nstream\n" + page + "endstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** "#RRGGBB" as PDF colour components. */
    private static String rgb(String colour) {
        try {
            int value = Integer.parseInt(colour.replace("#", ""), 16);
            return number((value >> 16 & 255) / 255.0) + " " + number((value >> 8 & 255) / 255.0) + " " + number((value & 255) / 255.0);
        } catch (NumberFormatException e) {
            return "0 0 0";
        }
    }

    private static String number(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /** Latin-1 text of a PDF string, with its delimiters escaped; other characters become '?'. */
    private static String pdfText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                out.append('\\');
            }
            out.append(c < 32 || c > 255 ? '?' : c);
        }
        return out.toString();
    }

    //endregion

    /** "https://" and the host the request named, for the urls the answers hand out. */
    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "https://" + (host != null ? host : HOST + ":" + PORT);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
            in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            out.write(body);
        }
    }
}
