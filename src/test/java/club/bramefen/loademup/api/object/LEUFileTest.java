/*
 * Tests LEUFile parsing of descriptor YAML and LEUUtils.isSupported on jar files. parse hands a
 * string straight to the stream constructor, and jar writes a one-entry jar holding either
 * loademup.yml or only a plugin.yml. The tests pin down case-insensitive, de-duplicated action
 * names, the words all and none, and how supported: false overrides the list. They also fix which
 * malformed inputs throw IOException, and that a jar whose descriptor is missing or unreadable
 * allows every action.
 */
package club.bramefen.loademup.api.object;

import club.bramefen.loademup.api.constant.LEUAction;
import club.bramefen.loademup.api.utils.LEUUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LEUFileTest {

    static LEUFile parse(String yaml) throws IOException {
        return new LEUFile(new ByteArrayInputStream(yaml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A null loademupYml gives a jar with only plugin.yml, meaning no descriptor at all. Each call
     * overwrites plugin.jar in the same folder, so one test can build several jars in turn.
     */
    static File jar(Path folder, String loademupYml) throws IOException {
        final File file = folder.resolve("plugin.jar").toFile();
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(file.toPath()))) {
            jar.putNextEntry(new ZipEntry(loademupYml == null ? "plugin.yml" : "loademup.yml"));
            jar.write((loademupYml == null ? "name: X" : loademupYml).getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    void actionsAreReadIgnoringCase() throws IOException {
        final LEUFile file = parse("version: '1.0'\nsupported: true\nsupported-actions: [load, LOAD, Reload]\n");
        // load and LOAD collapse into one entry and Reload maps to RELOAD, so the set has two
        // members.
        assertEquals(Set.of(LEUAction.LOAD, LEUAction.RELOAD), file.getSupportedActions());
        assertTrue(file.isSupported(LEUAction.LOAD));
        assertFalse(file.isSupported(LEUAction.UNLOAD));
        assertTrue(parse("version: '1.0'\nsupported: true\nsupported-actions: [all]\n").isSupported(LEUAction.UNLOAD));
        // With no supported-actions key, nothing is supported, rather than everything.
        assertFalse(parse("version: '1.0'\nsupported: true\n").isSupported(LEUAction.LOAD));
    }

    @Test
    void noneAndSupportedFalseRefuseEverything() throws IOException {
        assertFalse(parse("version: '1.0'\nsupported: false\nsupported-actions: [none]\n").isSupported());
        // none refuses every action even when supported is true.
        assertFalse(parse("version: '1.0'\nsupported: true\nsupported-actions: [none]\n").isSupported());
        assertFalse(parse("version: '1.0'\nsupported: false\nsupported-actions: [all]\n").isSupported(LEUAction.LOAD));
        // A single allowed action is enough for the no-argument isSupported to be true.
        assertTrue(parse("version: '1.0'\nsupported: true\nsupported-actions: [load]\n").isSupported());
    }

    @Test
    void malformedDescriptorsAreRejected() {
        // An unquoted 1.0 is a YAML number, so the version must be quoted to count as a string.
        assertThrows(IOException.class, () -> parse("version: 1.0\nsupported: true\n"));
        assertThrows(IOException.class, () -> parse("version: '1.0'\nsupported: 'yes'\n"));
        assertThrows(IOException.class, () -> parse("version: '1.0'\nsupported: true\nsupported-actions: [fly]\n"));
        // The actions must be a YAML sequence; a bare scalar is rejected even when it names a
        // valid action.
        assertThrows(IOException.class, () -> parse("version: '1.0'\nsupported: true\nsupported-actions: load\n"));
        assertThrows(IOException.class, () -> parse(""));
    }

    @Test
    void jarsWithoutAUsableDescriptorAllowEveryAction(@TempDir Path folder) throws IOException {
        assertTrue(LEUUtils.isSupported(jar(folder, null), LEUAction.UNLOAD));
        // A numeric version, a top-level list and an unclosed quote all fall back to allowing the
        // action, as does a jar with no descriptor.
        assertTrue(LEUUtils.isSupported(jar(folder, "version: 2\n"), LEUAction.UNLOAD));
        assertTrue(LEUUtils.isSupported(jar(folder, "- load\n"), LEUAction.UNLOAD));
        assertTrue(LEUUtils.isSupported(jar(folder, "version: '1\n"), LEUAction.UNLOAD));
        // Only a descriptor that parses can refuse an action.
        assertFalse(LEUUtils.isSupported(jar(folder, "version: '1'\nsupported: true\nsupported-actions: [load]\n"), LEUAction.UNLOAD));
    }
}
