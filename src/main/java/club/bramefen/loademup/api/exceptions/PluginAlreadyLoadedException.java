/*
 * Unchecked exception whose message names only the jar's file name, not its path.
 */
package club.bramefen.loademup.api.exceptions;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class PluginAlreadyLoadedException extends IllegalStateException {
    public PluginAlreadyLoadedException(@NotNull File pluginFile) {
        super("Plugin is already loaded: " + pluginFile.getName());
    }
}
