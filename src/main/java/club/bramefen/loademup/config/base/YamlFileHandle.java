/*
 * Wraps one YAML file on disk together with its parsed Bukkit configuration, which the constructor
 * loads once and reload replaces. The static factories first make sure the plugin's data folder
 * and the target file exist, either as an empty file or as a copy of a resource bundled in the
 * plugin jar. Changes made through createEmptySections are written to disk at once. Sections
 * created by getSection and edits made through getConfig stay in memory until save is called.
 */
package club.bramefen.loademup.config.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class YamlFileHandle {

    private final File file;
    /**
     * Not final because reload swaps in a freshly parsed object, so callers that kept the result
     * of an earlier getConfig still see the old one.
     */
    private FileConfiguration config;

    public YamlFileHandle(File file) {
        this.file = file;
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    @Contract("_, _ -> new")
    public static @NotNull YamlFileHandle fromPath(@NotNull Plugin plugin, String path) {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdir();
        }

        File file = new File(plugin.getDataFolder(), path);

        try {
            // createNewFile does nothing and returns false when the file already exists, so
            // existing content is kept; an I/O failure is rethrown unchecked.
            file.createNewFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return new YamlFileHandle(file);
    }

    @Contract("_, _, _ -> new")
    public static @NotNull YamlFileHandle fromResource(@NotNull Plugin plugin, @NotNull String resourcePath, String destinationPath) {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdir();
        }

        File outFile = new File(plugin.getDataFolder(), destinationPath);

        // The resource is copied only when the destination is absent, so a file already edited on
        // the server is never overwritten by the bundled default.
        if (!outFile.exists()) {
            try (InputStream in = plugin.getResource(resourcePath)) {
                if (in == null) {
                    throw new IllegalArgumentException("Resource not found: " + resourcePath);
                }

                try (OutputStream out = new FileOutputStream(outFile)) {
                    byte[] buffer = new byte[1024];

                    int length;
                    // Copies in chunks of up to 1024 bytes; read returns -1 at the end of the
                    // stream, which ends the loop.
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("Failed to save resource to file: " + destinationPath, e);
            }
        }

        return new YamlFileHandle(outFile);
    }

    @Contract("_, _ -> new")
    public static @NotNull YamlFileHandle fromResource(@NotNull Plugin plugin, @NotNull String path) {
        // Uses the same relative path for the resource inside the jar and for the file in the data
        // folder.
        return fromResource(plugin, path, path);
    }

    public YamlFileHandle createEmptySections(String... paths) {
        for (String path : paths) {
            if (!this.config.isConfigurationSection(path)) {
                this.config.createSection(path);
            }
        }
        // Saves even when every path already existed, so each call rewrites the file.
        save();
        return this;
    }

    public @NotNull ConfigurationSection getSection(@NotNull String path) {
        ConfigurationSection section = this.config.getConfigurationSection(path);
        if (section == null) {
            // The new section is held only in memory and reaches disk on the next save.
            return this.config.createSection(path);
        }
        return section;
    }

    public void save() {
        try {
            this.config.save(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void reload() {
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }

    public Configuration getConfig() {
        return this.config;
    }

    public File getFile() {
        return file;
    }
}
