/*
 * Shared plugin lifecycle for Bukkit-style servers. Loading goes through the injected
 * PluginManager and then calls onLoad, enables the plugin and syncs commands. Reloading unloads
 * first and then loads again, either from the file held by the plugin's class loader or from the
 * jar its classes came from. Subclasses supply unload and call cleanup, which removes the plugin
 * from the instance manager's lists, listeners, command map, scheduler and services, and then
 * closes its class loader. Jar inspection reads plugin.yml without loading the plugin, and
 * validateClassLoader tests the main class in a separate throwaway class loader.
 */
package club.bramefen.loademup.server.loader;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.exceptions.PluginAlreadyLoadedException;
import club.bramefen.loademup.api.exceptions.PluginFileNotFoundException;
import club.bramefen.loademup.api.loader.PluginLoader;
import club.bramefen.loademup.api.object.Dependency;
import club.bramefen.loademup.api.result.ClassLoaderValidationResult;
import club.bramefen.loademup.api.utils.FileUtils;
import club.bramefen.loademup.server.wrapper.WrappedInstanceManager;
import club.bramefen.loademup.utils.ReflectionUtils;
import club.bramefen.loademup.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.PluginClassLoader;
import org.jetbrains.annotations.NotNull;

/**
 * Abstract base implementation of the {@link PluginLoader} interface.
 * Provides shared logic for loading, unloading, enabling, disabling, and managing plugins.
 */
public abstract class BasePluginLoader implements PluginLoader {
    /**
     * The owning LoadEmUp instance, used for logging and for reaching the server's plugins folder.
     */
    protected final LoadEmUp plugin;
    /**
     * Used for loading, enabling, disabling and name lookups; it is either injected or taken from
     * the server by the one-argument constructor.
     */
    protected final PluginManager pluginManager;

    /**
     * Constructs a new {@link BasePluginLoader} with the specified plugin and plugin manager.
     * This constructor allows for dependency injection of the {@link PluginManager}.
     *
     * @param plugin        The plugin that owns this loader implementation.
     * @param pluginManager A custom implementation of {@link PluginManager} to use for plugin operations.
     */
    protected BasePluginLoader(@NotNull LoadEmUp plugin, PluginManager pluginManager) {
        this.plugin = plugin;
        this.pluginManager = pluginManager;
    }

    /**
     * Constructs a new {@link BasePluginLoader} with the specified plugin.
     * This constructor automatically retrieves the default {@link PluginManager} from the server.
     *
     * @param plugin The plugin that owns this loader implementation.
     */
    protected BasePluginLoader(@NotNull LoadEmUp plugin) {
        this(plugin, plugin.getServer().getPluginManager());
    }

    /**
     * @see PluginLoader#load(File)
     */
    @Override
    public Optional<Plugin> load(File file) throws InvalidPluginException, InvalidDescriptionException, PluginAlreadyLoadedException {
        // The check matches on the name in plugin.yml, so a different jar that declares a name
        // already loaded is refused as well.
        if (this.isLoaded(file)) throw new PluginAlreadyLoadedException(file);

        Plugin loadedPlugin = pluginManager.loadPlugin(file);
        // loadPlugin can return null; in that case the plugin is neither initialised nor enabled,
        // and the caller gets an empty result instead of an exception.
        if (loadedPlugin == null) return Optional.empty();

        // onLoad is called by hand before enabling, which keeps the onLoad-then-onEnable order for
        // a plugin loaded at runtime.
        loadedPlugin.onLoad();
        enablePlugin(loadedPlugin);
        // Syncing after enabling makes the commands registered during enable visible to the
        // server's command handling.
        syncCommands();

        return Optional.of(loadedPlugin);
    }

    /**
     * @see PluginLoader#load(Plugin)
     */
    @Override
    public Optional<Plugin> load(Plugin plugin) throws InvalidPluginException, InvalidDescriptionException {
        Optional<File> fileOptional = getPluginFile(plugin);
        if (fileOptional.isEmpty()) return Optional.empty();
        // The file comes from the field on the plugin's class loader; when that field cannot be
        // read, the result is empty and nothing is loaded.
        return this.load(fileOptional.get());
    }

    /**
     * @see PluginLoader#reload(Plugin)
     */
    @Override
    public Optional<Plugin> reload(Plugin plugin) throws InvalidPluginException, InvalidDescriptionException, PluginFileNotFoundException {
        // The file is checked before unloading, so a plugin whose jar cannot be found is refused
        // while it is still loaded, rather than being unloaded with nothing to load back.
        if (getPluginFile(plugin).isEmpty()) throw new PluginFileNotFoundException(plugin);
        this.unload(plugin);
        // The file is read again from the old Plugin object after unloading; if that read comes
        // back empty, the caller gets an empty Optional and the plugin stays unloaded.
        return this.load(plugin);
    }

    /**
     * @see PluginLoader#reloadFromCurrentJar(Plugin)
     */
    @Override
    public Optional<Plugin> reloadFromCurrentJar(Plugin plugin) throws InvalidPluginException, InvalidDescriptionException, PluginFileNotFoundException {
        // The code-source location of the plugin class points at the jar the running classes were
        // loaded from, which can differ from the class loader's recorded file.
        Optional<File> currentJar = getPluginCurrentJarInst(plugin);
        if (currentJar.isEmpty()) throw new PluginFileNotFoundException(plugin);

        this.unload(plugin);
        // The same unload-then-load order as reload, but loading uses the code-source jar
        // directly.
        return this.load(currentJar.get());
    }

    /**
     * @see PluginLoader#isLoaded(File)
     */
    @Override
    public boolean isLoaded(File file) {
        // The result is false for a file that is not a jar, has no plugin.yml, or cannot be read
        // or parsed.
        return getDescriptionFile(file).map(description -> pluginManager.getPlugin(description.getName()) != null)
                .orElse(false);
    }

    /**
     * @see PluginLoader#disablePlugin(Plugin)
     */
    @Override
    public void disablePlugin(@NotNull Plugin plugin) {
        // A plugin that is already disabled is skipped entirely; otherwise its threads are stopped
        // before the manager disables it.
        if (!plugin.isEnabled()) return;
        stopPluginThreads(plugin);
        pluginManager.disablePlugin(plugin);
    }

    /**
     * @see PluginLoader#enablePlugin(Plugin)
     */
    @Override
    public void enablePlugin(@NotNull Plugin plugin) {
        // This guard keeps an enabled plugin from being enabled a second time.
        if (plugin.isEnabled()) return;
        pluginManager.enablePlugin(plugin);
    }

    /**
     * @see PluginLoader#isEnabled(Plugin)
     */
    @Override
    public boolean isEnabled(@NotNull Plugin plugin) {
        return plugin.isEnabled();
    }

    /**
     * @see PluginLoader#reloadConfig(Plugin)
     */
    @Override
    public void reloadConfig(@NotNull Plugin plugin) {
        // Config reloads apply only to enabled plugins; a disabled plugin is silently ignored.
        if (!plugin.isEnabled()) return;
        plugin.reloadConfig();
    }

    /**
     * @see PluginLoader#getPlugins()
     */
    @Override
    public Set<Plugin> getPlugins() {
        // Set.of gives an unmodifiable set and throws if the manager's array contains a duplicate
        // or a null.
        return Set.of(pluginManager.getPlugins());
    }

    /**
     * @see PluginLoader#getPlugin(String)
     */
    @Override
    public Optional<Plugin> getPlugin(@NotNull String name) {
        // The manager's null for an unknown name becomes an empty Optional.
        return Optional.ofNullable(pluginManager.getPlugin(name));
    }

    /**
     * @see PluginLoader#getMissingDependencies(PluginDescriptionFile)
     */
    @Override
    public List<Dependency> getMissingDependencies(@NotNull PluginDescriptionFile description) {
        // Soft dependencies never count as missing; only required ones that are not loaded are
        // kept.
        return getDependencies(description).stream()
                .filter(dependency -> dependency.required() && !dependency.isLoaded())
                .collect(Collectors.toList());
    }

    /**
     * @see PluginLoader#getMissingDependencies(File)
     */
    @Override
    public List<Dependency> getMissingDependencies(@NotNull File file) {
        // A jar that cannot be read yields an empty list, which looks the same as having nothing
        // missing.
        return getDescriptionFile(file).map(this::getMissingDependencies).orElse(Collections.emptyList());
    }

    /**
     * @see PluginLoader#getDependencies(File)
     */
    @Override
    public List<Dependency> getDependencies(@NotNull File file) {
        return getDescriptionFile(file).map(this::getDependencies).orElse(Collections.emptyList());
    }

    /**
     * @see PluginLoader#getDescriptionFile(File)
     */
    @Override
    public Optional<PluginDescriptionFile> getDescriptionFile(File file) {
        // Files that are not jars are rejected before any attempt to open them.
        if (!FileUtils.isJarFile(file)) return Optional.empty();

        // try-with-resources closes the jar on every path, including the early returns.
        try (JarFile jar = new JarFile(file)) {
            JarEntry entry = jar.getJarEntry("plugin.yml");
            if (entry == null) return Optional.empty();

            try (InputStream is = jar.getInputStream(entry)) {
                // A malformed plugin.yml, a missing one and an I/O failure all return empty, so
                // callers cannot tell these cases apart.
                return Optional.of(new PluginDescriptionFile(is));
            } catch (InvalidDescriptionException e) {
                return Optional.empty();
            }
        } catch (IOException ignored) {
            return Optional.empty();
        }
    }

    /**
     * @see PluginLoader#getPluginCurrentJarInst(Plugin)
     */
    @Override
    public Optional<File> getPluginCurrentJarInst(Plugin plugin) {
        try {
            // The location comes from the protection domain of the plugin class; any exception on
            // the way, including URI conversion, is logged as SEVERE through the target plugin's
            // logger.
            URL jarUrl = plugin.getClass().getProtectionDomain().getCodeSource().getLocation();
            if (jarUrl == null) return Optional.empty();
            return Optional.of(new File(jarUrl.toURI()));
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to get current jar", e);
            return Optional.empty();
        }
    }

    /**
     * @see PluginLoader#getPluginFile(Plugin)
     */
    @Override
    public Optional<File> getPluginFile(Plugin plugin) {
        try {
            ClassLoader classLoader = plugin.getClass().getClassLoader();
            // Only a PluginClassLoader is read here; a plugin loaded by any other class loader
            // gives an empty result.
            if (!(classLoader instanceof PluginClassLoader pluginClassLoader)) return Optional.empty();
            // This reads the loader's private "file" field by reflection; a reflection failure is
            // caught below and becomes empty.
            File file = ReflectionUtils.accessField(pluginClassLoader, "file");
            if (file == null) return Optional.empty();

            return Optional.of(file);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * @see PluginLoader#getPluginFile(String)
     */
    @Override
    public Optional<File> getPluginFile(String name) {
        try {
            // The name is used as given inside the plugins folder, so "Foo.jar" matches a file
            // called Foo.jar, while "Foo" matches only a file literally named Foo.
            File pluginFile = new File(getPluginsFolder(), name);
            return pluginFile.exists() ? Optional.of(pluginFile) : Optional.empty();
        } catch (NullPointerException e) {
            return Optional.empty();
        }
    }

    /**
     * @see PluginLoader#getPluginJarFiles()
     */
    @Override
    public Set<File> getPluginJarFiles() {
        // listFiles returns null when the folder is not a directory or cannot be read, and
        // requireNonNull turns that into a NullPointerException. Each remaining jar is opened in
        // order to check for plugin.yml.
        return Arrays.stream(Objects.requireNonNull(getPluginsFolder().listFiles()))
                .filter(File::isFile)
                .filter(file -> FileUtils.isJarFile(file) && getDescriptionFile(file).isPresent())
                .collect(Collectors.toSet());
    }

    /**
     * @see PluginLoader#getPluginsFolder()
     */
    @Override
    @NotNull
    public File getPluginsFolder() {
        return plugin.getServer().getPluginsFolder();
    }

    /**
     * @see PluginLoader#validateClassLoader(File)
     */
    @Override
    public ClassLoaderValidationResult validateClassLoader(File file) {
        Optional<PluginDescriptionFile> descOpt = getDescriptionFile(file);
        if (descOpt.isEmpty()) return ClassLoaderValidationResult.MISSING_PLUGIN_DESCRIPTION;

        PluginDescriptionFile desc = descOpt.get();

        // Bukkit's class loader acts as the parent, so references to the Bukkit API can resolve;
        // the test loader is closed when the block exits.
        try (URLClassLoader testLoader = new URLClassLoader(new URL[]{file.toURI().toURL()}, Bukkit.class.getClassLoader())) {
            Class<?> mainClass = testLoader.loadClass(desc.getMain());
            // The declared main class has to implement Plugin.
            if (!Plugin.class.isAssignableFrom(mainClass)) return ClassLoaderValidationResult.INVALID_MAIN_CLASS;

            try {
                // This only checks that a no-argument constructor is declared, whatever its
                // visibility; the constructor is never invoked.
                mainClass.getDeclaredConstructor();
            } catch (NoSuchMethodException e) {
                return ClassLoaderValidationResult.INVALID_MAIN_CLASS;
            }
        } catch (MalformedURLException e) {
            // A file path that cannot be turned into a URL is reported as FILE_NOT_FOUND.
            return ClassLoaderValidationResult.FILE_NOT_FOUND;
        } catch (ClassNotFoundException e) {
            return ClassLoaderValidationResult.NO_MAIN_CLASS;
        } catch (IOException e) {
            // This IOException can only come from closing the test loader, which is why the
            // message mentions closing.
            plugin.getLogger().log(Level.WARNING, "Failed to close test class loader", e);
            return ClassLoaderValidationResult.UNEXPECTED_ERROR;
        }

        // This point is reached only after the description, main class and constructor checks have
        // all passed.
        return ClassLoaderValidationResult.VALID;
    }

    /**
     * Syncs bukkit commands maps.
     */
    protected void syncCommands() {
        try {
            // The method is called by name through reflection; if the server lacks it or the call
            // fails, the error is ignored and the command map is left as it is.
            ReflectionUtils.callMethod(Bukkit.getServer(), "syncCommands");
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) { }
    }

    /**
     * Internal cleanup of a plugin.
     * @param instanceManager instance of {@link WrappedInstanceManager} (based on what server implementation is used).
     * @param plugin plugin to clean.
     */
    protected void cleanup(@NotNull WrappedInstanceManager instanceManager, Plugin plugin) {
        // The map is fetched once up front, and commands are later removed from this same map by
        // key.
        Map<String, Command> knownCommands = instanceManager.getCommandMap().getKnownCommands();

        instanceManager.getPlugins().remove(plugin);
        // Both the exact and the lower-cased name are removed, so for "MyPlugin" the entries
        // "MyPlugin" and "myplugin" both go.
        instanceManager.getLookupNames().remove(plugin.getName());
        instanceManager.getLookupNames().remove(plugin.getName().toLowerCase());
        HandlerList.unregisterAll(plugin);

        // Keys are matched by the owning plugin of each PluginCommand, so an alias or prefixed key
        // that points to the same command is removed as well. The keys are collected before
        // removal so the entry set is not changed while it is being streamed.
        Set<String> keysToRemove = knownCommands.entrySet().stream()
                .filter(e -> e.getValue() instanceof PluginCommand pluginCommand &&
                        pluginCommand.getPlugin().equals(plugin))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());

        keysToRemove.forEach(knownCommands::remove);

        Bukkit.getScheduler().cancelTasks(plugin);
        Bukkit.getServicesManager().unregisterAll(plugin);

        // The class loader is closed after the other registrations are gone. An IOException from
        // closing is rethrown, which skips the command sync and the gc request.
        closeClassLoader(plugin);
        syncCommands();

        // This is only a request; the JVM may ignore it.
        System.gc();
    }

    protected void closeClassLoader(@NotNull Plugin plugin) {
        try {
            // Only URLClassLoader instances are closed; any other kind of class loader is left
            // open.
            if (plugin.getClass().getClassLoader() instanceof URLClassLoader urlClassLoader) {
                urlClassLoader.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stops all threads associated with the given plugin.
     * @param target The plugin to stop threads for.
     */
    private void stopPluginThreads(Plugin target) {
        Set<Thread> threads = ThreadUtils.getThreadsFromPlugin(target);
        if (threads.isEmpty()) return;

        plugin.getLogger().info("Interrupting " + threads.size() + " thread(s) for plugin: " + target.getName());

        for (Thread thread : threads) {
            try {
                plugin.getLogger().warning("Interrupting thread: " + thread.getName());
                thread.interrupt();

                // The wait is up to 2000 ms per thread, so three threads that ignore the interrupt
                // hold up the disable for about 6 seconds before it goes on anyway.
                thread.join(2000);
                if (thread.isAlive()) plugin.getLogger().warning("Thread is still alive after interruption: " + thread.getName());
                else plugin.getLogger().info("Thread stopped cleanly: " + thread.getName());
            } catch (Throwable t) {
                // Throwable is caught inside the loop, so a failure on one thread does not stop
                // the remaining threads from being interrupted.
                plugin.getLogger().log(Level.SEVERE, "Error while stopping thread: " + thread.getName(), t);
            }
        }
    }

}
