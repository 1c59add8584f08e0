/*
 * Plugin loader for Spigot-style servers that reads a plugin's depend and soft-depend lists and
 * finds which loaded plugins depend on a given one. Both constructors build a
 * SpigotPluginInstanceManager over a SimplePluginManager. That manager is kept for unload, which
 * disables the plugin and then passes it, with that manager, to cleanup.
 */
package club.bramefen.loademup.server.loader;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.object.Dependency;
import club.bramefen.loademup.api.platform.DefPlatform;
import club.bramefen.loademup.server.wrapper.SpigotPluginInstanceManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.SimplePluginManager;
import org.jetbrains.annotations.NotNull;

public class SpigotPluginLoader extends BasePluginLoader {

    /**
     * Holds the reflected plugin list, name lookup map and command map that cleanup receives
     * during unload.
     */
    private final SpigotPluginInstanceManager instanceManager;

    public SpigotPluginLoader(LoadEmUp plugin) {
        super(plugin);
        try {
            // The global plugin manager is cast directly, so a server whose manager is not a
            // SimplePluginManager fails here with ClassCastException. Reflection errors are
            // rethrown unchecked, so a loader is never built without its instance manager.
            this.instanceManager = new SpigotPluginInstanceManager((SimplePluginManager) Bukkit.getPluginManager());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public SpigotPluginLoader(LoadEmUp plugin, SimplePluginManager pluginManager) {
        super(plugin, pluginManager);
        try {
            this.instanceManager = new SpigotPluginInstanceManager(pluginManager);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void unload(Plugin plugin) {
        disablePlugin(plugin);
        cleanup(this.instanceManager, plugin);
    }

    @Override
    public List<Dependency> getDependents(@NotNull Plugin plugin) {
        List<Dependency> dependentPlugins = new ArrayList<>();
        String targetName = plugin.getName();

        for (Plugin checked : Bukkit.getPluginManager().getPlugins()) {
            // Only the first dependency entry naming the target counts for each loaded plugin.
            // Hard dependencies are listed before soft ones, so a plugin naming the target in both
            // depend and softdepend is reported as required. Name matching is case-sensitive.
            this.getDependencies(checked).stream()
                    .filter(dependency -> dependency.name().equals(targetName))
                    .findFirst()
                    .ifPresent(dependency -> dependentPlugins.add(new Dependency(
                            checked.getName(), dependency.required(), DefPlatform.SPIGOT)));
        }

        return dependentPlugins;
    }

    @Override
    public List<Dependency> getDependencies(@NotNull PluginDescriptionFile description) {
        List<Dependency> dependencies = new ArrayList<>();

        // Hard dependencies go in first with required true, then soft ones with required false; a
        // name present in both lists appears twice.
        description.getDepend().forEach(dependency -> dependencies.add(
                new Dependency(dependency, true, DefPlatform.SPIGOT)));

        description.getSoftDepend().forEach(dependency -> dependencies.add(
                new Dependency(dependency, false, DefPlatform.SPIGOT)));

        return dependencies;
    }

    @Override
    public List<Dependency> getDependencies(@NotNull Plugin plugin) {
        return getDependencies(plugin.getDescription());
    }
}
