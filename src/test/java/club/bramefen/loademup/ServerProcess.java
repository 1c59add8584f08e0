package club.bramefen.loademup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * The stand-in server of stubs/ run as its own process, with the built plugin jar in its plugins
 * folder; console lines go to its standard input and its output is collected.
 */
final class ServerProcess implements AutoCloseable {

    /**
     * copySample reads jars from here, so the samples must have been built into this folder first;
     * the path is relative to the working directory.
     */
    static final Path SAMPLES = Paths.get("target", "samples");

    private final Process process;
    private final Writer input;
    /**
     * A StringBuffer because the reader thread appends while the test thread reads length and
     * substrings; its methods are synchronized. Text is only ever appended, so an offset taken
     * from length() stays valid.
     */
    private final StringBuffer output = new StringBuffer();

    /**
     * Builds the sample plugin jars into target/samples (version 1.0), or into out with version.
     */
    static void buildSamples(Path out, String version) throws Exception {
        // inheritIO sends the build's own output to the test log instead of an unread pipe.
        final Process build = new ProcessBuilder("bash", "samples/build.sh", out.toString(), version).inheritIO().start();
        // The && short-circuits on a timeout, so exitValue is never called on a still-running
        // build, where it would throw IllegalThreadStateException.
        assertTrue(build.waitFor(120, TimeUnit.SECONDS) && build.exitValue() == 0, "samples/build.sh failed");
    }

    static void copySample(String jar, Path plugins) throws IOException {
        // REPLACE_EXISTING lets several servers reuse one plugins folder without failing on a jar
        // that is already there.
        Files.copy(SAMPLES.resolve(jar), plugins.resolve(jar), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Starts the server on folder, whose plugins folder gets the plugin jar and the named samples.
     */
    ServerProcess(Path folder, List<String> systemProperties, String... samples) throws Exception {
        final Path plugins = Files.createDirectories(folder.resolve("plugins"));
        Files.copy(Paths.get("target", "loademup-1.0.0.jar"), plugins.resolve("loademup-1.0.0.jar"), StandardCopyOption.REPLACE_EXISTING);
        for (String sample : samples) copySample(sample, plugins);

        // Uses the same Java runtime that runs the tests; the system properties are added before
        // -jar so they reach the JVM rather than the server's arguments.
        final List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(systemProperties);
        command.addAll(List.of("-jar", "stubs/target/paper-standin-1.0.0-server.jar", folder.toString()));
        // Merging stderr into stdout puts stack traces in the collected output too, and lets a
        // single reader drain both streams so neither pipe fills and blocks the server.
        this.process = new ProcessBuilder(command).redirectErrorStream(true).start();
        this.input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        final Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = lines.readLine()) != null) {
                    System.out.println("  | " + line);
                    output.append(line).append('\n');
                }
            } catch (IOException ignored) {
                // the process ended
            }
        });
        // Daemon, so a reader blocked on a live process cannot keep the test JVM from exiting.
        reader.setDaemon(true);
        reader.start();
        // Blocks until the server has printed "Done!" since it started, and fails the test after
        // 30 seconds.
        awaitFrom(0, "Done!");
    }

    /**
     * Sends a console line and returns what the server printed from then until expected showed.
     */
    String run(String line, String expected) throws IOException {
        // The mark is taken before the line is written, so a fast reply is not missed and older
        // text that happens to contain expected is not matched.
        final int mark = output.length();
        input.write(line + "\n");
        input.flush();
        return awaitFrom(mark, expected);
    }

    /**
     * Polls every 50 ms for up to 30 seconds and returns everything printed after mark, which can
     * run past the reply itself. If interrupted, it restores the interrupt flag and fails at once
     * instead of waiting out the deadline.
     */
    String awaitFrom(int mark, String expected) {
        final long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            final String since = output.substring(mark);
            if (since.contains(expected)) return since;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // fail always throws; its generic return type only lets the call stand as the method's
        // return value.
        return fail("Expected '" + expected + "' in:\n" + output.substring(mark));
    }

    String output() {
        return output.toString();
    }

    /**
     * Sends stop and waits for the server to exit; returns its exit code.
     */
    int stop() throws Exception {
        // Writing is skipped once the process has exited, because a write to its closed input pipe
        // would throw IOException.
        if (process.isAlive()) {
            input.write("stop\n");
            input.flush();
        }
        assertTrue(process.waitFor(30, TimeUnit.SECONDS), "the server did not stop");
        return process.exitValue();
    }

    @Override
    public void close() {
        // Kills without a graceful stop; on a process that has already exited this has no effect,
        // so calling close after stop does no harm.
        process.destroyForcibly();
    }
}
