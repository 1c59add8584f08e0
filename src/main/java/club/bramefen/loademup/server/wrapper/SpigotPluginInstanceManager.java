/*
 * Reflection wrapper over a SimplePluginManager that exposes its plugin list, name lookup map and
 * command map through WrappedInstanceManager, all read once at construction. Unlike the Paper
 * wrapper, all three fields are read straight from the manager object.
 */
package club.bramefen.loademup.server.wrapper;

import club.bramefen.loademup.utils.ReflectionUtils;

import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public class SpigotPluginInstanceManager implements WrappedInstanceManager {
    private final List<Plugin> plugins;
    private final Map<String, Plugin> lookupNames;
    private final PluginManager pluginManager;
    private final WrappedCommandMap commandMap;

    public SpigotPluginInstanceManager(SimplePluginManager pluginManager)
            throws NoSuchFieldException, IllegalAccessException {

        this.pluginManager = pluginManager;
        // accessField searches only fields declared on the manager's runtime class. A subclass of
        // SimplePluginManager that does not redeclare these fields therefore makes this
        // constructor throw NoSuchFieldException.
        this.plugins = ReflectionUtils.accessField(
                pluginManager,
                "plugins");

        this.lookupNames = ReflectionUtils.accessField(
                pluginManager,
                "lookupNames");

        this.commandMap = new WrappedCommandMap(ReflectionUtils.accessField(
                pluginManager,
                "commandMap"));
    }

    @Override
    public List<Plugin> getPlugins() {
        return this.plugins;
    }

    @Override
    public Map<String, Plugin> getLookupNames() {
        return this.lookupNames;
    }

    @Override
    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    @Override
    public WrappedCommandMap getCommandMap() {
        return this.commandMap;
    }
}
