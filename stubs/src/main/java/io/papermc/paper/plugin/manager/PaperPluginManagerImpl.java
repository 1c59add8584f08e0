// Stand-in for the Paper API (no registry here serves it): Paper's plugin manager, over the same
// registry (its field instanceManager) as the server's SimplePluginManager.
package io.papermc.paper.plugin.manager;

import java.io.File;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public class PaperPluginManagerImpl implements PluginManager {
    private static PaperPluginManagerImpl instance;

    private final SimplePluginManager instanceManager;

    public PaperPluginManagerImpl(SimplePluginManager instanceManager) {
        this.instanceManager = instanceManager;
        instance = this;
    }

    public static PaperPluginManagerImpl getInstance() {
        return instance;
    }

    @Override
    public Plugin getPlugin(String name) {
        return instanceManager.getPlugin(name);
    }

    @Override
    public Plugin[] getPlugins() {
        return instanceManager.getPlugins();
    }

    @Override
    public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
        return instanceManager.loadPlugin(file);
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        instanceManager.enablePlugin(plugin);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        instanceManager.disablePlugin(plugin);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        instanceManager.registerEvent(event, listener, priority, executor, plugin, ignoreCancelled);
    }

    @Override
    public void callEvent(Event event) {
        instanceManager.callEvent(event);
    }
}
