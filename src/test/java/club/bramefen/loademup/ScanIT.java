package club.bramefen.loademup;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ModrinthStandIn;
import standin.VirusTotalStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /loademup scan and the update check, against the VirusTotal and Modrinth stand-ins started here.
 */
class ScanIT {

    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @BeforeAll
    static void samples() throws Exception {
        ServerProcess.buildSamples(ServerProcess.SAMPLES, "1.0");
    }

    static ServerProcess start(Path folder, String lang, boolean scanner, String key, HttpServer virusTotal, HttpServer modrinth) throws Exception {
        Files.createDirectories(folder.resolve("plugins/LoadEmUp"));
        Files.writeString(folder.resolve("plugins/LoadEmUp/config.yml"),
                "lang: " + lang + "\nvirus-scanner:\n  enabled: " + scanner + "\n  api-key: '" + key + "'\n");
        return new ServerProcess(folder, List.of(
                "-Dloademup.virustotal-api=http://127.0.0.1:" + virusTotal.getAddress().getPort(),
                "-Dloademup.modrinth-api=http://127.0.0.1:" + modrinth.getAddress().getPort()), "Locked.jar");
    }

    @Test
    void scansJarsWithAValidKey(@TempDir Path folder) throws Exception {
        final HttpServer virusTotal = VirusTotalStandIn.start(0, "good-key");
        final HttpServer modrinth = ModrinthStandIn.start(0, "loademup", List.of("1.0.0", "0.9.0"));
        try (ServerProcess server = start(folder, "EN_us", true, "good-key", virusTotal, modrinth)) {
            server.awaitFrom(0, "Initializing VirusTotalClient...");
            server.awaitFrom(0, "[Update Checker] Cached latest version of LoadEmUp.");
            assertTrue(server.run("loademup help", "Version 1.0.0").contains("Build 1.0.0 (Latest)"));

            assertTrue(server.run("loademup scan Locked.jar", "no threats found").contains("Uploading the jar to VirusTotal"));

            try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(folder.resolve("plugins/Eicar.jar")))) {
                jar.putNextEntry(new ZipEntry("plugin.yml"));
                jar.write("name: Eicar\nversion: 1.0\nmain: eicar.Main\n".getBytes(StandardCharsets.UTF_8));
                jar.putNextEntry(new ZipEntry("eicar.com"));
                jar.write(EICAR.getBytes(StandardCharsets.US_ASCII));
                jar.putNextEntry(new ZipEntry("tool.exe"));
                jar.write(new byte[]{'M', 'Z'});
            }
            final String threats = server.run("loademup scan Eicar.jar", "(MEDIUM)");
            assertTrue(threats.contains("Scan completed: 2 threats found:"));
            assertTrue(threats.contains(" - StandInSignatures MALICIOUS EICAR-Test-File (HIGH)"));
            assertTrue(threats.contains(" - StandInHeuristics SUSPICIOUS Jar.EmbeddedBinary (MEDIUM)"));

            server.run("loademup scan nothing.jar", "Jar nothing.jar not found in the plugins folder.");
            virusTotal.stop(0);
            server.run("loademup scan Locked.jar", "Unable to upload the jar to VirusTotal.");

            assertEquals(0, server.stop());
            assertTrue(server.output().contains("[VirusTotal] Shutting down the client."));
        } finally {
            modrinth.stop(0);
        }
    }

    @Test
    void refusesToScanWithoutAUsableKey(@TempDir Path folder) throws Exception {
        final HttpServer virusTotal = VirusTotalStandIn.start(0, "good-key");
        final HttpServer modrinth = ModrinthStandIn.start(0, "loademup", List.of("2.0.0", "1.0.0"));
        try (ServerProcess server = start(folder.resolve("rejected"), "EN_us", true, "bad-key", virusTotal, modrinth)) {
            server.awaitFrom(0, "The current VirusTotal ApiKey is invalid!");
            server.awaitFrom(0, "[Update Checker] Cached latest version of LoadEmUp.");
            assertTrue(server.run("loademup help", "Version 1.0.0").contains("Build 1.0.0 (Outdated)"));
            server.run("loademup scan Locked.jar", "The virus scanner is disabled.");
            server.stop();
        }
        try (ServerProcess server = start(folder.resolve("off"), "IT_it", false, "good-key", virusTotal, modrinth)) {
            server.run("loademup scan Locked.jar", "Lo scanner antivirus è disabilitato.");
            server.stop();
        } finally {
            virusTotal.stop(0);
            modrinth.stop(0);
        }
    }
}
