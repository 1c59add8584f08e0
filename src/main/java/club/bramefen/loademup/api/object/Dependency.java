package club.bramefen.loademup.api.object;

import club.bramefen.loademup.api.platform.Platform;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * @param name     name of the plugin depended on, or depending
 * @param required true for a hard dependency (depend), false for a soft one (softdepend)
 * @param platform the platform whose loader listed it
 */
public record Dependency(String name, boolean required, Platform platform) {

    /**
     * @return true if a plugin of that name is loaded on the server
     */
    public boolean isLoaded() {
        return this.getPlugin().isPresent();
    }

    /**
     * @return the loaded plugin of that name
     */
    public @NotNull Optional<Plugin> getPlugin() {
        return Optional.ofNullable(Bukkit.getPluginManager().getPlugin(this.name));
    }
}
