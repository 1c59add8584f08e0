// Stand-in for the Paper API (no registry here serves it): a parsed plugin.yml. name, main and
// version must be present.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile implements PluginMeta {
    private final Map<?, ?> data;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        final Object loaded;
        try {
            loaded = new Yaml().load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException("plugin.yml is not valid YAML", e);
        }
        if (!(loaded instanceof Map<?, ?> map)) throw new InvalidDescriptionException("plugin.yml is empty");
        // Only presence is checked; Paper also rejects a name with characters other than letters,
        // digits, space, underscore, dot and hyphen.
        for (String key : List.of("name", "main", "version")) {
            if (map.get(key) == null) throw new InvalidDescriptionException(key + " is not defined");
        }
        this.data = map;
    }

    private String text(String key) {
        final Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    private List<String> list(String key) {
        final List<String> values = new ArrayList<>();
        if (data.get(key) instanceof List<?> list) list.forEach(value -> values.add(String.valueOf(value)));
        else if (data.get(key) != null) values.add(text(key));
        return values;
    }

    @Override
    public String getName() {
        // The name comes back as written; Paper's getName has spaces replaced by underscores.
        return text("name");
    }

    public String getMain() {
        return text("main");
    }

    public String getVersion() {
        return text("version");
    }

    public String getDescription() {
        return text("description");
    }

    public String getWebsite() {
        return text("website");
    }

    public String getAPIVersion() {
        return text("api-version");
    }

    public List<String> getAuthors() {
        final List<String> authors = list("author");
        authors.addAll(list("authors"));
        return authors;
    }

    public List<String> getContributors() {
        return list("contributors");
    }

    public List<String> getDepend() {
        return list("depend");
    }

    public List<String> getSoftDepend() {
        return list("softdepend");
    }

    @Override
    public List<String> getPluginDependencies() {
        return getDepend();
    }

    @Override
    public List<String> getPluginSoftDependencies() {
        return getSoftDepend();
    }

    /**
     * The names under "commands".
     */
    public List<String> getCommands() {
        return data.get("commands") instanceof Map<?, ?> commands
                ? commands.keySet().stream().map(String::valueOf).toList()
                : Collections.emptyList();
    }
}
