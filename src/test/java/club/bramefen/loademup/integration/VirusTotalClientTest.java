package club.bramefen.loademup.integration;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.virustotal.model.AVVerdict;
import club.bramefen.loademup.api.virustotal.model.VTAnalysisResult;
import club.bramefen.loademup.api.virustotal.model.VTUploadResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * VirusTotalClient against an HTTP server of this test, which answers each path as set below.
 */
class VirusTotalClientTest {

    private final Map<String, List<String>> answers = new ConcurrentHashMap<>();
    private final Map<String, String> received = new ConcurrentHashMap<>();
    private final AtomicInteger calls = new AtomicInteger();
    private HttpServer server;
    private VirusTotalClient client;

    @BeforeEach
    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                calls.incrementAndGet();
                final String path = exchange.getRequestURI().getPath();
                received.put(path, exchange.getRequestHeaders().getFirst("x-apikey") + "|"
                        + exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
                final List<String> answer = answers.get(path);
                final String[] statusAndBody = (answer.size() > 1 ? answer.remove(0) : answer.get(0)).split(" ", 2);
                final byte[] body = statusAndBody[1].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(Integer.parseInt(statusAndBody[0]), body.length);
                exchange.getResponseBody().write(body);
            }
        });
        server.start();
        System.setProperty("loademup.virustotal-api", "http://127.0.0.1:" + server.getAddress().getPort());
        client = new VirusTotalClient(new LoadEmUp(), "key-1");
    }

    @AfterEach
    void stop() {
        client.shutdown();
        server.stop(0);
        System.clearProperty("loademup.virustotal-api");
    }

    void answer(String path, String... statusAndBodies) {
        answers.put(path, new ArrayList<>(List.of(statusAndBodies)));
    }

    @Test
    void uploadsTheFileAsMultipart(@TempDir Path folder) throws Exception {
        final Path jar = Files.write(folder.resolve("A.jar"), new byte[]{'P', 'K', 3, 4, (byte) 0xff});
        answer("/files", "200 {\"data\":{\"type\":\"analysis\",\"id\":\"abc\",\"links\":{\"self\":\"http://x/analyses/abc\"}}}");

        assertEquals(new VTUploadResponse("analysis", "abc", "http://x/analyses/abc"), client.runScan(jar.toFile()).get(10, TimeUnit.SECONDS));
        final String[] request = received.get("/files").split("\\|", 3);
        assertEquals("key-1", request[0]);
        final String boundary = request[1].substring(request[1].indexOf("boundary=") + 9);
        assertTrue(request[1].startsWith("multipart/form-data"));
        assertTrue(request[2].startsWith("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"A.jar\""));
        assertTrue(request[2].contains("\r\n\r\nPK\u0003\u0004\u00ff\r\n--" + boundary + "--"));
    }

    @Test
    void asksAgainUntilTheAnalysisIsCompleted() throws Exception {
        answer("/analyses/abc",
                "200 {\"data\":{\"attributes\":{\"status\":\"queued\",\"results\":{}}}}",
                "200 {\"data\":{\"attributes\":{\"status\":\"completed\",\"results\":{"
                        + "\"E1\":{\"category\":\"malicious\",\"engine_name\":\"E1\",\"engine_version\":\"3\",\"result\":\"EICAR\",\"method\":\"blacklist\"},"
                        + "\"E2\":{\"category\":\"undetected\",\"engine_name\":\"E2\",\"engine_version\":\"1\",\"result\":null,\"method\":\"blacklist\"}}}}}");

        final VTAnalysisResult result = client.getAnalysisResult("abc").get(20, TimeUnit.SECONDS);
        assertEquals(2, calls.get());
        assertEquals("completed", result.status());
        assertEquals(List.of(new VTAnalysisResult.AVResult("E1", "3", AVVerdict.MALICIOUS, "EICAR", "blacklist"),
                new VTAnalysisResult.AVResult("E2", "1", AVVerdict.UNDETECTED, null, "blacklist")), result.results());
    }

    @Test
    void answersOutside2xxFail(@TempDir Path folder) throws Exception {
        answer("/analyses/gone", "404 {\"error\":{}}");
        assertThrows(ExecutionException.class, () -> client.getAnalysisResult("gone").get(10, TimeUnit.SECONDS));
        answer("/files", "401 {\"error\":{}}");
        final Path jar = Files.write(folder.resolve("A.jar"), new byte[]{1});
        assertThrows(ExecutionException.class, () -> client.runScan(jar.toFile()).get(10, TimeUnit.SECONDS));
    }

    @Test
    void checksTheKey() throws Exception {
        answer("/users/key-1", "200 {}", "401 {}", "403 {}", "500 {}");
        assertTrue(client.hasValidApiKey().get(10, TimeUnit.SECONDS));
        assertFalse(client.hasValidApiKey().get(10, TimeUnit.SECONDS));
        assertFalse(client.hasValidApiKey().get(10, TimeUnit.SECONDS));
        assertThrows(ExecutionException.class, () -> client.hasValidApiKey().get(10, TimeUnit.SECONDS));
    }
}
