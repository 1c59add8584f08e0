/*
 * Reads and holds a jar's loademup.yml. from opens the jar, parses the entry through the stream
 * constructor, and yields empty on any read or parse failure. isSupported then checks the stored
 * flag and the action set to decide whether an action may be applied to that jar.
 */
package club.bramefen.loademup.api.object;

import club.bramefen.loademup.api.constant.LEUAction;
import club.bramefen.loademup.api.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class LEUFile {

    private final String version;
    private final boolean supported;
    private final Set<LEUAction> supportedActions;

    /**
     * Stores the given set as it is, with no check of its contents.
     */
    public LEUFile(final String version, final boolean supported, final Set<LEUAction> supportedActions) {
        this.version = version;
        this.supported = supported;
        this.supportedActions = supportedActions;
    }

    /**
     * Parses one YAML document: version must be a string and supported a boolean.
     * supported-actions is optional, and each entry is upper-cased before lookup, so reload
     * becomes RELOAD; a missing list leaves an empty set.
     */
    public LEUFile(final InputStream stream) throws IOException {
        final Yaml yaml = new Yaml();

        final Map<String, Object> data;
        // A syntax error or a top level that is not a map becomes an IOException like the others.
        try {
            data = yaml.load(stream);
        } catch (final YAMLException | ClassCastException e) {
            throw new IOException("YAML parsing failed: " + e.getMessage(), e);
        }

        // An empty document loads as null.
        if (data == null) throw new IOException("YAML parsing failed or file was empty");

        final Object version = data.get("version");

        if (!(version instanceof String)) throw new IOException("'version' must be a string");

        this.version = (String) version;

        final Object supportedValue = data.get("supported");

        if (!(supportedValue instanceof Boolean)) throw new IOException("'supported' must be a boolean");

        this.supported = (Boolean) supportedValue;


        final Object actions = data.get("supported-actions");


        if (actions != null) {
            if (!(actions instanceof List)) throw new IOException("'supported-actions' must be a list");

            try {
                this.supportedActions = ((List<?>) actions).stream()
                        .map(Object::toString)
                        .map(String::toUpperCase)
                        .map(LEUAction::valueOf)
                        .collect(Collectors.toSet());

                // Returning here skips the fallback below, which would assign the final field a
                // second time.
                return;
            } catch (final IllegalArgumentException e) {
                // An unknown name such as restart fails valueOf and is reported as an IOException.
                throw new IOException("Invalid action in 'supported-actions': " + e.getMessage(), e);
            }
        }

        this.supportedActions = new HashSet<>();
    }



    public static Optional<LEUFile> from(final File file) {
        if (!FileUtils.isJarFile(file)) return Optional.empty();

        try (final JarFile jar = new JarFile(file)) {
            final JarEntry entry = jar.getJarEntry("loademup.yml");
            if (entry == null) return Optional.empty();

            try (final InputStream is = jar.getInputStream(entry)) {
                return Optional.of(new LEUFile(is));
            }
        } catch (final IOException e) {
            // Also catches the constructor's IOExceptions, so a malformed file reads as if the
            // entry were absent.
            return Optional.empty();
        }
    }

    /**
     * With supported true, actions {ALL} allow every action, {LOAD} allows only LOAD, and {LOAD,
     * NONE} allow nothing.
     */
    public boolean isSupported(final LEUAction action) {
        if (!this.isSupported()) return false;

        return supportedActions.contains(action) || supportedActions.contains(LEUAction.ALL);
    }

    public String getVersion() {
        return version;
    }

    public boolean isSupported() {
        // NONE in the set overrides a true supported flag.
        return supported && !supportedActions.contains(LEUAction.NONE);
    }

    public Set<LEUAction> getSupportedActions() {
        return supportedActions;
    }
}
