/*
 * Unchecked exception whose message carries the plugin's name when that plugin's jar cannot be
 * found.
 */
package club.bramefen.loademup.api.exceptions;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class PluginFileNotFoundException extends IllegalStateException {

    public PluginFileNotFoundException(@NotNull Plugin plugin) {
        super("Plugin file could not be found: " + plugin.getName());
    }
}
