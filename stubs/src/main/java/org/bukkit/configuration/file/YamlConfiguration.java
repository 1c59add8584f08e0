// Stand-in for the Paper API (no registry here serves it): YAML through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return map.isEmpty() ? "" : new Yaml(options).dump(toMap());
    }

    @Override
    public void loadFromString(String contents) {
        map.clear();
        final Object loaded = new Yaml().load(contents);
        // A scalar or list at the top level is ignored, leaving the configuration empty; Paper
        // throws InvalidConfigurationException.
        if (loaded instanceof Map<?, ?> values) values.forEach((key, value) -> set(String.valueOf(key), value));
    }

    /**
     * An empty configuration when the file is missing or not valid YAML.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        final YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) config.load(file);
        } catch (Exception e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }
}
