package club.bramefen.loademup.api.object;

import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @param name             name of the plugin
 * @param version          version of the plugin
 * @param authors          authors who worked on the plugin (top dev)
 * @param contributors     all other devs for the plugin
 * @param description      descriptions short abstract of what the plugin does
 * @param website          website that refers to the plugin (github, custom site)
 * @param apiVersion       the minecraft api version, ("Legacy" if the server has no api version)
 * @param paperPlugin      if the plugin is a paper plugin
 */
@SuppressWarnings (value = "UnusedReturnValue")
public record PluginData(
        String name,
        String version,
        List<String> authors,
        List<String> contributors,
        @Nullable String description,
        @Nullable String website,
        String apiVersion,
        boolean paperPlugin
) {

    // Copies the description fields as returned; this factory always sets paperPlugin to false.
    @Contract("_ -> new")
    public static @NotNull PluginData from(final @NotNull PluginDescriptionFile desc) {
        final String name = desc.getName();
        final String version = desc.getVersion();
        final List<String> authors = desc.getAuthors();
        final List<String> contributors = desc.getContributors();
        final String description = desc.getDescription();
        final String website = desc.getWebsite();
        String apiVersion = "Legacy";

        // Probes for getAPIVersion by reflection so it is never called where the method does not
        // exist; there, and where plugin.yml has no api-version, apiVersion stays "Legacy".
        try {
            PluginDescriptionFile.class.getMethod("getAPIVersion");
            if (desc.getAPIVersion() != null) {
                apiVersion = desc.getAPIVersion();
            }
        } catch (final NoSuchMethodException ignored) {
            // older servers have no api version
        }

        return new PluginData(
                name,
                version,
                authors,
                contributors,
                description,
                website,
                apiVersion,
                false);
    }

    @Contract("_ -> new")
    public static @NotNull PluginData from(final @NotNull Plugin plugin) {
        return from(plugin.getDescription());
    }

    // Accessors are overridden only to mark these components @Nullable for callers.
    @Nullable
    public String description() {
        return description;
    }

    @Nullable
    public String website() {
        return website;
    }
}
