package club.bramefen.loademup;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Every /loademup job, run from the console of one stand-in server (and as players), in order:
 * the server's state carries from one job to the next.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConsoleJobsIT {

    @TempDir
    static Path folder;
    static Path plugins;
    static ServerProcess server;

    @BeforeAll
    static void start() throws Exception {
        ServerProcess.buildSamples(ServerProcess.SAMPLES, "1.0");
        server = new ServerProcess(folder, List.of(), "Locked.jar", "Delta.jar");
        plugins = folder.resolve("plugins");
        for (String jar : List.of("Alpha.jar", "Beta.jar", "Gamma.jar", "NoDescription.jar", "Ghost.jar", "Corrupt.jar")) {
            ServerProcess.copySample(jar, plugins);
        }
    }

    @AfterAll
    static void stop() throws Exception {
        assertEquals(0, server.stop());
        assertTrue(server.output().contains("Disabling LoadEmUp"));
        server.close();
    }

    @Test
    @Order(1)
    void startsAndWritesItsFiles() {
        assertTrue(server.output().contains("[LoadEmUp] Initialized Plugin Loader for the paper platform."));
        for (String file : List.of("config.yml", "lang/EN_us.yml", "lang/IT_it.yml")) {
            assertTrue(Files.isRegularFile(plugins.resolve("LoadEmUp").resolve(file)), file);
        }
    }

    @Test
    @Order(2)
    void helpShowsWhatTheSenderMayUse() throws Exception {
        final String console = server.run("loademup", "Version 1.0.0");
        assertTrue(console.contains("Build 1.0.0"));
        assertTrue(console.contains("/loademup unload <plugin> [flags] Unload a plugin."));
        assertTrue(console.contains("/loademup scan <plugin> Scan a plugin with VirusTotal."));

        final String loader = server.run("as Lou loademup.command.load loademup help", "Version 1.0.0");
        assertTrue(loader.contains("[Lou] » LoadEmUp"));
        assertTrue(loader.contains("/loademup load <plugin>"));
        assertTrue(loader.contains("/loademup help"));
        assertFalse(loader.contains("/loademup unload"));

        // info needs its own permission: Lou gets the help instead
        assertFalse(server.run("as Lou loademup.command.load loademup info LoadEmUp", "Version 1.0.0").contains("API-Ver"));

        assertTrue(server.run("as Nia - loademup help", "[Nia] »").contains("Non disponi dei permessi"));
    }

    @Test
    @Order(3)
    void loadChecksTheJarAndItsDependencies() throws Exception {
        assertTrue(server.run("loademup load Beta.jar", "Missing dependencies: Alpha").contains("Checking the dependencies of Beta"));
        server.run("loademup load nothing.jar", "Jar nothing.jar not found in the plugins folder.");
        server.run("loademup load NoDescription.jar", "NoDescription.jar has no valid plugin.yml.");
        server.run("loademup load Corrupt.jar", "Corrupt.jar is not a valid jar file.");
        server.run("loademup load Ghost.jar", "The main class of Ghost.jar could not be found.");
        server.run("loademup load Locked.jar", "This plugin does not support the action LOAD.");

        assertTrue(server.run("loademup load Alpha.jar", "loaded and enabled in").contains("Alpha v1.0 loaded"));
        server.run("alpha", "Alpha v1.0 says hi");
        server.run("as Kim - loademup", "Alpha greets Kim");
        server.run("loademup load Alpha.jar", "Alpha is already loaded.");
        server.run("loademup load Beta.jar", "Beta v1.0 loaded and enabled");
        server.run("beta", "Beta relays: hello from Alpha");
        server.run("loademup load Gamma.jar", "Gamma v1.0 loaded and enabled");
    }

    @Test
    @Order(4)
    void infoDescribesAPlugin() throws Exception {
        final String info = server.run("loademup info Beta", "Soft-Dependants");
        for (String expected : List.of("Beta v1.0 - Enabled", "Author(s) Ann, Bo", "Description Sample plugin that depends on Alpha.",
                "Website https://example.org/beta", "API-Ver 1.20", "Dependencies\n      ⌊ Alpha", "Dependants None")) {
            assertTrue(info.contains(expected), expected);
        }
        // Gamma's plugin.yml has no api-version
        final String legacy = server.run("loademup info Gamma", "Soft-Dependants");
        assertTrue(legacy.contains("API-Ver Legacy") && legacy.contains("Soft-Dependencies\n      ⌊ Beta"));
        server.run("loademup info Nobody", "Not found plugin: Nobody");
    }

    @Test
    @Order(5)
    void tabCompletes() throws Exception {
        final String subCommands = server.run("loademup \t", "Completions:");
        assertTrue(subCommands.contains("load") && subCommands.contains("scan") && subCommands.contains("info"));
        assertTrue(server.run("loademup unload \t", "Completions:").contains("Alpha"));
        final String jars = server.run("loademup load G\t", "Completions:");
        assertTrue(jars.contains("Gamma.jar") && jars.contains("Ghost.jar") && !jars.contains("Alpha.jar"));
        assertTrue(server.run("loademup reload Alpha \t", "Completions:").contains("Completions: --force, --reload-deps"));
    }

    @Test
    @Order(6)
    void disablesAndEnables() throws Exception {
        server.run("loademup disable Alpha", "Alpha disabled in");
        server.run("loademup disable Alpha", "Alpha is already disabled.");
        server.run("alpha", "plugin is disabled");
        server.run("loademup enable Alpha", "Alpha enabled in");
        server.run("loademup enable Alpha", "Alpha is already enabled.");
        server.run("alpha", "Alpha v1.0 says hi");
        // Locked's loademup.yml allows enable and disable, but not load
        server.run("loademup disable Locked", "Locked disabled in");
        server.run("loademup enable Locked", "Locked enabled in");
    }

    @Test
    @Order(7)
    void anotherPluginUsesTheApi() throws Exception {
        final String api = server.run("delta Beta", "loademup.yml of Locked.jar");
        for (String expected : List.of("Environment: PRODUCTION", "Loaders: paper, purpur, spigot",
                "Plugins: Alpha, Beta, Delta, Gamma, LoadEmUp, Locked", "VirusTotal: off",
                "Dependencies of Beta: Alpha", "Dependants of Beta: Gamma", "loademup.yml of Locked.jar: DISABLE, ENABLE")) {
            assertTrue(api.contains(expected), expected);
        }
    }

    @Test
    @Order(8)
    void reloadsTheJarOnDisk() throws Exception {
        final Path version2 = folder.resolve("v2");
        ServerProcess.buildSamples(version2, "2.0");
        Files.move(version2.resolve("Alpha.jar"), plugins.resolve("Alpha.jar"), StandardCopyOption.REPLACE_EXISTING);

        final String blocked = server.run("loademup reload Alpha", "Use --force or --reload-deps.");
        assertTrue(blocked.contains("Beta") && blocked.contains("Gamma") && blocked.contains("Locked"));
        server.run("loademup reload Alpha --force", "Alpha v2.0 reloaded in");
        server.run("alpha", "Alpha v2.0 says hi");

        final String deps = server.run("loademup reload Alpha --reload-deps", "dependants of Alpha reloaded in");
        assertTrue(deps.indexOf("Dependant Beta reloaded") < deps.indexOf("Dependant Gamma reloaded"));
        assertTrue(deps.contains("Dependant Locked does not support reloading; skipped."));
        assertTrue(deps.contains("2 dependants of Alpha reloaded"));
        server.run("beta", "Beta relays: hello from Alpha");
    }

    @Test
    @Order(9)
    void unloadsWithItsDependants() throws Exception {
        server.run("loademup unload Nobody", "Plugin Nobody not found.");
        server.run("loademup unload Locked", "This plugin does not support the action UNLOAD.");
        assertTrue(server.run("loademup unload Alpha", "Use --force or --unload-deps.").contains("Beta"));

        final String forced = server.run("loademup unload Alpha --force", "Alpha unloaded in");
        assertTrue(forced.contains("Alpha task stopped"));
        assertFalse(forced.contains("Beta disabled"));
        server.run("alpha", "Unknown command: alpha");
        assertFalse(server.run("as Joe - loademup", "[Joe] »").contains("Alpha greets"));

        server.run("loademup load Alpha.jar", "Alpha v2.0 loaded and enabled");
        // the dependants go before Alpha, each after the plugins that depend on it
        final String all = server.run("loademup unload Alpha --unload-deps", "Alpha unloaded in");
        final int gamma = all.indexOf("Gamma unloaded in");
        assertTrue(0 <= gamma && gamma < all.indexOf("Beta unloaded in"));
        server.run("beta", "Unknown command: beta");
    }

    @Test
    @Order(10)
    void reloadFailsOnADependantCycle() throws Exception {
        server.run("loademup load Alpha.jar", "Alpha v2.0 loaded and enabled");
        // Echo and Foxtrot run Locked's classes, depend on Alpha and soft-depend on each other
        for (String[] pair : List.of(new String[]{"Echo", "Foxtrot"}, new String[]{"Foxtrot", "Echo"})) {
            try (JarFile locked = new JarFile(ServerProcess.SAMPLES.resolve("Locked.jar").toFile());
                 JarOutputStream jar = new JarOutputStream(Files.newOutputStream(plugins.resolve(pair[0] + ".jar")))) {
                for (JarEntry entry : Collections.list(locked.entries())) {
                    if (!entry.getName().endsWith(".class")) continue;
                    jar.putNextEntry(new ZipEntry(entry.getName()));
                    locked.getInputStream(entry).transferTo(jar);
                }
                jar.putNextEntry(new ZipEntry("plugin.yml"));
                jar.write(("name: " + pair[0] + "\nversion: '1.0'\nmain: sample.locked.Locked\ndepend: [Alpha]\nsoftdepend: [" + pair[1]
                        + "]\ncommands:\n  locked: {}\n").getBytes(StandardCharsets.UTF_8));
            }
            server.run("loademup load " + pair[0] + ".jar", pair[0] + " v1.0 loaded");
        }
        server.run("loademup reload Alpha --force", "Unable to reload Alpha: Cyclic dependency detected among plugins!");
    }
}
