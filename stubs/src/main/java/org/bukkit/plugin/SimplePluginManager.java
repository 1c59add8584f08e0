// Stand-in for the Paper API (no registry here serves it): the server's plugin registry. It loads
// a plugin jar through its own PluginClassLoader, enables and disables plugins, and holds the
// event handlers they register.
package org.bukkit.plugin;

import io.papermc.paper.plugin.entrypoint.Entrypoint;
import io.papermc.paper.plugin.entrypoint.LaunchEntryPointHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public class SimplePluginManager implements PluginManager {
    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, Plugin> lookupNames = new HashMap<>();
    private final SimpleCommandMap commandMap;

    public SimplePluginManager(Server server, SimpleCommandMap commandMap) {
        this.server = server;
        this.commandMap = commandMap;
    }

    /**
     * Reads plugin.yml from a jar.
     */
    public static PluginDescriptionFile readDescription(File file) throws InvalidPluginException, InvalidDescriptionException {
        try (JarFile jar = new JarFile(file)) {
            final JarEntry entry = jar.getJarEntry("plugin.yml");
            if (entry == null) throw new InvalidPluginException("Jar does not contain plugin.yml");
            try (InputStream stream = jar.getInputStream(entry)) {
                return new PluginDescriptionFile(stream);
            }
        } catch (IOException e) {
            throw new InvalidPluginException("Cannot read " + file.getName() + ": " + e.getMessage(), e);
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return lookupNames.get(name.replace(' ', '_').toLowerCase(Locale.ROOT));
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /**
     * Creates the plugin's instance without calling onLoad or enabling it.
     */
    @Override
    public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
        if (!file.isFile()) throw new InvalidPluginException(file.getPath() + " does not exist");
        final PluginDescriptionFile description = readDescription(file);
        if (getPlugin(description.getName()) != null) {
            throw new InvalidPluginException("Ambiguous plugin name `" + description.getName() + "'");
        }
        for (String dependency : description.getDepend()) {
            if (getPlugin(dependency) == null) throw new InvalidPluginException("Unknown dependency " + dependency);
        }

        final PluginClassLoader loader;
        try {
            loader = new PluginClassLoader(getClass().getClassLoader(), description,
                    new File(file.getParentFile(), description.getName()), file, server);
        } catch (IOException e) {
            throw new InvalidPluginException("Cannot open " + file.getName(), e);
        }

        final JavaPlugin plugin = loader.getPlugin();
        plugins.add(plugin);
        lookupNames.put(description.getName().replace(' ', '_').toLowerCase(Locale.ROOT), plugin);
        LaunchEntryPointHandler.INSTANCE.register(Entrypoint.PLUGIN, () -> description);
        return plugin;
    }

    /**
     * Registers the commands of plugin.yml, then runs onEnable.
     */
    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        for (String command : plugin.getDescription().getCommands()) {
            // Only the command names are used; Paper also reads aliases, usage, description and
            // permission from plugin.yml.
            commandMap.register(plugin.getName(), new PluginCommand(command, plugin));
        }
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
        }
    }

    /**
     * Runs onDisable, then cancels the plugin's tasks and drops its services and listeners.
     */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        HandlerList.unregisterAll(plugin);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // ignoreCancelled is dropped, so handlers get events whatever their cancelled state; Paper
        // skips cancelled events for handlers registered with it set.
        HandlerList.register(event, listener, priority, executor, plugin);
    }

    @Override
    public void callEvent(Event event) {
        HandlerList.call(event);
    }
}
