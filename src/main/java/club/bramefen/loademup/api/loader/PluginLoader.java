package club.bramefen.loademup.api.loader;

import club.bramefen.loademup.api.exceptions.PluginAlreadyLoadedException;
import club.bramefen.loademup.api.exceptions.PluginFileNotFoundException;
import club.bramefen.loademup.api.object.Dependency;
import club.bramefen.loademup.api.result.ClassLoaderValidationResult;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.jetbrains.annotations.NotNull;

/**
 * The Plugin loader for loading, unloading, reloading, and common management of
 * plugins
 *
 */
public interface PluginLoader {

    /**
     * Loads a plugin form a file
     *
     * @param file the plugin to be loaded
     * @return the optional loaded plugin
     */
    Optional<Plugin> load(File file) throws InvalidPluginException, InvalidDescriptionException, PluginAlreadyLoadedException;

    /**
     * Loads a plugin
     *
     * @param plugin the plugin to be loaded
     * @return the optional loaded plugin
     */
    Optional<Plugin> load(Plugin plugin) throws InvalidPluginException, InvalidDescriptionException, PluginAlreadyLoadedException;

    /**
     * Unloads a plugin
     *
     * @param plugin the plugin to be unloaded
     */
    void unload(Plugin plugin);

    /**
     * Reloads a plugin with replacing the current class loader
     *
     * @param plugin the plugin to be reloaded
     * @return the optional reloaded plugin instance or empty if not found
     */
    Optional<Plugin> reload(Plugin plugin) throws InvalidPluginException, InvalidDescriptionException, PluginFileNotFoundException;

    /**
     * Reloads a plugin with accessing the jar from the plugin folder or any folder that it has been moved to
     *
     * @param plugin the plugin to be reloaded
     * @return the optional reloaded plugin instance or empty if not found
     */
    Optional<Plugin> reloadFromCurrentJar(Plugin plugin) throws InvalidPluginException, InvalidDescriptionException, PluginFileNotFoundException;

    /**
     * @param file check if a plugin is loaded from its file
     * @return true if the plugin loadedd
     */
    boolean isLoaded(File file);

    /**
     * Force a plugin to be disabled
     *
     * @param plugin plugin to force disable
     */
    void disablePlugin(@NotNull Plugin plugin);

    /**
     * Force a plugin to be enabled
     *
     * @param plugin plugin to force enable
     */
    void enablePlugin(@NotNull Plugin plugin);

    /**
     * @param plugin check if plugin is started
     * @return enable state of plugin
     */
    boolean isEnabled(@NotNull Plugin plugin);

    /**
     * Reloads a plugins' config
     *
     * @param plugin the plugin to reload the config for
     */
    void reloadConfig(@NotNull Plugin plugin);

    /**
     * Gets all plugins from the Plugin manager
     *
     * @return All plugins
     */
    Set<Plugin> getPlugins();

    /**
     * Gets a plugin by name
     *
     * @param name the plugin name
     * @return the optional plugin instance
     */
    Optional<Plugin> getPlugin(@NotNull String name);

    /**
     * Lists down all the dependents of a plugin
     *
     * @param plugin the plugin
     * @return all dependents
     */
    List<Dependency> getDependents(@NotNull Plugin plugin);

    /**
     * Lists down all the missing dependencies of a plugins description file
     *
     * @param description the plugins description file
     * @return all missing dependencies
     */
    List<Dependency> getMissingDependencies(@NotNull PluginDescriptionFile description);

    /**
     * Lists down all the missing dependencies of a plugin jar
     *
     * @param file the plugin jar file
     * @return all missing dependencies
     */
    List<Dependency> getMissingDependencies(@NotNull File file);

    /**
     * Lists down all the required and missing dependencies of a plugins description file
     *
     * @param description the plugins description file
     * @return all required and missing dependencies
     */
    List<Dependency> getDependencies(@NotNull PluginDescriptionFile description);

    /**
     * Lists down all the required and missing dependencies of a plugin
     *
     * @param plugin the plugin
     * @return all required and missing dependencies
     */
    List<Dependency> getDependencies(@NotNull Plugin plugin);

    /**
     * Lists down all the required and missing dependencies of a plugin jar
     *
     * @param file the plugin jar file
     * @return all required and missing dependencies
     */
    List<Dependency> getDependencies(@NotNull File file);

    /**
     * Gets the plugin description file from a file
     *
     * @param file the plugin jar file
     * @return description file
     */
    Optional<PluginDescriptionFile> getDescriptionFile(File file);

    /**
     * Gets the current jar file from a plugin that is loaded
     *
     * @param plugin the plugin instance
     * @return optional file
     */
    Optional<File> getPluginCurrentJarInst(Plugin plugin);

    /**
     * Gets the jar file from a plugin instance
     *
     * @param plugin the plugin instance
     * @return optional file
     */
    Optional<File> getPluginFile(Plugin plugin);

    /**
     * Gets the plugin file from a plugins name (shouldn't be namespaced)
     *
     * @param name the name of the plugin
     * @return optional file
     */
    Optional<File> getPluginFile(String name);

    /**
     * Gets all files in the plugins folder
     *
     * @return all files in plugins folder
     */
    Set<File> getPluginJarFiles();

    /**
     * @return the plugins folder
     */
    @NotNull File getPluginsFolder();

    /**
     * Declares no checked exceptions, unlike load and reload; the outcome comes back as a
     * ClassLoaderValidationResult.
     */
    ClassLoaderValidationResult validateClassLoader(final File file);
}
