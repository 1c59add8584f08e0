// Stand-in for the Paper API (no registry here serves it): the base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private boolean enabled;
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private PluginClassLoader classLoader;
    private FileConfiguration config;

    public JavaPlugin() {
        // Any other class loader leaves the plugin uninitialised here; Paper's constructor throws
        // IllegalStateException.
        if (getClass().getClassLoader() instanceof PluginClassLoader loader) loader.initialize(this);
    }

    final void init(Server server, PluginDescriptionFile description, File dataFolder, PluginClassLoader classLoader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.classLoader = classLoader;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        // A plain logger looked up by name on each call, not the dedicated plugin logger Paper
        // creates once per plugin.
        return Logger.getLogger(description == null ? getClass().getSimpleName() : getName());
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Runs onEnable or onDisable when the state changes.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    /**
     * The command of plugin.yml with that name, if this plugin owns it.
     */
    public PluginCommand getCommand(String name) {
        for (String label : new String[]{name, getName() + ":" + name}) {
            if (server.getCommandMap().getCommand(label) instanceof PluginCommand command && command.getPlugin() == this) {
                return command;
            }
        }
        return null;
    }

    @Override
    public InputStream getResource(String filename) {
        final URL url = classLoader.findResource(filename);
        if (url == null) return null;
        try {
            final URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        final File out = new File(dataFolder, resourcePath);
        // An existing file is kept silently, even when the jar lacks the resource; Paper checks
        // the resource first and logs a warning.
        if (out.exists() && !replace) return;
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            Files.createDirectories(out.getParentFile().toPath());
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + out.getName(), e);
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override
    public void reloadConfig() {
        // Only the file in the data folder is read; Paper also sets the jar's config.yml as
        // defaults.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
