// Stand-in for the Modrinth API v2 (it can't be reached here), the one call the plugin's
// ModrinthUpdateChecker makes: GET /project/{slug}/version, the versions one project publishes,
// newest first; any other slug answers 404.
// Run: java -cp paper-standin-1.0.0-server.jar standin.ModrinthStandIn PORT SLUG VERSION[,VERSION...]
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

public final class ModrinthStandIn {

    private ModrinthStandIn() {
    }

    public static void main(String[] args) throws IOException {
        final HttpServer server = start(Integer.parseInt(args[0]), args[1], List.of(args[2].split(",")));
        System.out.println("Modrinth stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Serves on 127.0.0.1:port (0 picks a free port) the versions of slug, newest first.
     */
    public static HttpServer start(int port, String slug, List<String> versions) throws IOException {
        // Each version here carries only project_id and version_number, unlike Modrinth, whose
        // version objects also hold id, name, loaders, game_versions, files and more.
        final String json = versions.stream()
                .map(version -> "{\"project_id\":\"" + slug + "\",\"version_number\":\"" + version + "\"}")
                .collect(Collectors.joining(",", "[", "]"));
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                if (exchange.getRequestURI().getPath().equals("/project/" + slug + "/version")) {
                    VirusTotalStandIn.answer(exchange, 200, json);
                } else {
                    VirusTotalStandIn.answer(exchange, 404, "{\"error\":\"not_found\"}");
                }
            }
        });
        server.start();
        return server;
    }
}
