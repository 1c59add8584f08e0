package club.bramefen.loademup.server.wrapper;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * A custom interface/wrapper containing fields used for unloading/loading plugins.
 * This is to be used agnostically across plugin manager implementations.
 */
public interface WrappedInstanceManager {

    /**
     * Returns the live registries of the underlying manager. Callers that unload plugins mutate
     * them directly.
     */
    List<Plugin> getPlugins();

    Map<String, Plugin> getLookupNames();

    PluginManager getPluginManager();

    WrappedCommandMap getCommandMap();

    /**
     * Default fallback that grabs the existing server object.
     * @return the running server
     */
    default Server getServer() {
        // Implementations may override this; the shown ones do not.
        return Bukkit.getServer();
    }
}
