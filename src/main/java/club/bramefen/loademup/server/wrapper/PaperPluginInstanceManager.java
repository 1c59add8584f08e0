/*
 * Reflection wrapper over Paper's plugin manager that reaches into its nested instance manager and
 * exposes the plugin list, name lookup map and command map through WrappedInstanceManager. Every
 * lookup happens once, in the constructor, and the getters return the stored references.
 */
package club.bramefen.loademup.server.wrapper;

import club.bramefen.loademup.utils.ReflectionUtils;

import io.papermc.paper.plugin.manager.PaperPluginManagerImpl;

import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class PaperPluginInstanceManager implements WrappedInstanceManager {
    private final List<Plugin> plugins;
    private final Map<String, Plugin> lookupNames;
    private final PluginManager pluginManager;
    private final WrappedCommandMap commandMap;

    /**
     * All three collections are read from the instance manager inside the passed manager. They are
     * the live objects, so edits made through the getters change that manager's plugin registry.
     */
    public PaperPluginInstanceManager(PaperPluginManagerImpl pluginManager) throws NoSuchFieldException, IllegalAccessException {
        this.pluginManager = pluginManager;

        // The three registry fields are read from this nested object, not from the passed manager.
        // Each name must be declared on that object's own runtime class, because accessField
        // searches only getClass(); otherwise NoSuchFieldException is thrown.
        Object instanceManager = ReflectionUtils.accessField(
                pluginManager,
                "instanceManager");

        this.plugins = ReflectionUtils.accessField(
                instanceManager,
                "plugins");

        this.lookupNames = ReflectionUtils.accessField(
                instanceManager,
                "lookupNames");

        // WrappedCommandMap reads knownCommands in its own constructor, so its reflection
        // exceptions also surface from this constructor.
        this.commandMap = new WrappedCommandMap(ReflectionUtils.accessField(
                instanceManager,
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
