// Stand-in for the VirusTotal API v3 (it can't be reached here), the calls the plugin's
// VirusTotalClient makes: GET /users/{key}, POST /files (multipart part "file"), GET /analyses/{id}.
// It accepts one API key. An upload is scanned on a worker thread by a few engines that read its
// bytes and, for a zip or jar, the bytes and names of its entries; the analysis is "queued" until
// then. Run: java -cp paper-standin-1.0.0-server.jar standin.VirusTotalStandIn PORT API_KEY
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class VirusTotalStandIn {
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final String apiKey;
    private final Map<String, String> analyses = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService scanner = Executors.newSingleThreadExecutor();

    private VirusTotalStandIn(String apiKey) {
        this.apiKey = apiKey;
    }

    public static void main(String[] args) throws IOException {
        final HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("VirusTotal stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Serves on 127.0.0.1:port (0 picks a free port).
     */
    public static HttpServer start(int port, String apiKey) throws IOException {
        final VirusTotalStandIn api = new VirusTotalStandIn(apiKey);
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                api.handle(exchange);
            }
        });
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        // No quota applies here, while VirusTotal answers 429 QuotaExceededError once a key
        // exceeds its request rate.
        final String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/users/")) {
            // Here the key in the path alone decides and the x-apikey header is not checked,
            // whereas VirusTotal requires that header on this call too.
            answer(exchange, path.substring(7).equals(apiKey) ? 200 : 401, "{\"data\":{\"type\":\"user\"}}");
        } else if (!apiKey.equals(exchange.getRequestHeaders().getFirst("x-apikey"))) {
            answer(exchange, 401, "{\"error\":{\"code\":\"WrongCredentialsError\"}}");
        } else if (path.equals("/files") && exchange.getRequestMethod().equals("POST")) {
            // No size limit applies here, unlike VirusTotal, where /files takes uploads up to 32
            // MB and larger ones need an upload URL.
            final byte[] file = filePart(exchange);
            if (file == null) {
                answer(exchange, 400, "{\"error\":{\"code\":\"BadRequestError\"}}");
                return;
            }
            final String id = "standin-" + ids.incrementAndGet();
            analyses.put(id, "");
            scanner.execute(() -> analyses.put(id, scan(file)));
            final String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/analyses/" + id;
            answer(exchange, 200, "{\"data\":{\"type\":\"analysis\",\"id\":\"" + id + "\",\"links\":{\"self\":\"" + self + "\"}}}");
        } else if (path.startsWith("/analyses/") && analyses.containsKey(path.substring(10))) {
            final String results = analyses.get(path.substring(10));
            // Attributes hold only status and results here, while VirusTotal also returns stats
            // counts and a date, and its status can also be in-progress.
            answer(exchange, 200, "{\"data\":{\"type\":\"analysis\",\"attributes\":{\"status\":\""
                    + (results.isEmpty() ? "queued" : "completed") + "\",\"results\":{" + results + "}}}}");
        } else {
            answer(exchange, 404, "{\"error\":{\"code\":\"NotFoundError\"}}");
        }
    }

    /**
     * The content of the multipart part named "file".
     */
    private static byte[] filePart(HttpExchange exchange) throws IOException {
        final String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        final byte[] body = exchange.getRequestBody().readAllBytes();
        final String text = new String(body, StandardCharsets.ISO_8859_1);
        final String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        final int part = text.indexOf("name=\"file\"");
        if (part < 0) return null;
        final int start = text.indexOf("\r\n\r\n", part) + 4;
        final int end = text.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) return null;
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * The engines' results as the members of the JSON "results" object.
     */
    static String scan(byte[] file) {
        final List<String> names = new ArrayList<>();
        final ByteArrayOutputStream contents = new ByteArrayOutputStream();
        contents.writeBytes(file);
        final boolean zip = file.length > 3 && file[0] == 'P' && file[1] == 'K';
        if (zip) {
            try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(file))) {
                ZipEntry entry;
                while ((entry = entries.getNextEntry()) != null) {
                    names.add(entry.getName().toLowerCase());
                    contents.writeBytes(entries.readAllBytes());
                }
            } catch (IOException e) {
                names.add("!unreadable");
            }
        }
        final String all = contents.toString(StandardCharsets.ISO_8859_1);

        final boolean eicar = all.contains(EICAR);
        final boolean binary = names.stream().anyMatch(name -> name.endsWith(".exe") || name.endsWith(".dll"));
        return String.join(",",
                engine("StandInSignatures", "1.4", eicar ? "malicious" : "undetected", eicar ? "EICAR-Test-File" : null, "blacklist"),
                engine("StandInHeuristics", "2.0", binary ? "suspicious" : "undetected", binary ? "Jar.EmbeddedBinary" : null, "heuristic"),
                engine("StandInArchive", "0.9", zip ? "undetected" : "type-unsupported", null, "blacklist"));
    }

    private static String engine(String name, String version, String category, String result, String method) {
        return "\"" + name + "\":{\"category\":\"" + category + "\",\"engine_name\":\"" + name + "\",\"engine_version\":\""
                + version + "\",\"result\":" + (result == null ? "null" : "\"" + result + "\"") + ",\"method\":\"" + method + "\"}";
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
