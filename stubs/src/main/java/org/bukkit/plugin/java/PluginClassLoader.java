// Stand-in for the Paper API (no registry here serves it): the class loader of one plugin jar. A
// class its jar lacks is looked up in the other plugins' jars, so a plugin can use the classes of
// the plugins it depends on.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Server;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.PluginDescriptionFile;

public final class PluginClassLoader extends URLClassLoader {
    private static final Set<PluginClassLoader> loaders = ConcurrentHashMap.newKeySet();

    private final File file;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Server server;
    private final JavaPlugin plugin;

    public PluginClassLoader(ClassLoader parent, PluginDescriptionFile description, File dataFolder, File file,
                             Server server) throws IOException, InvalidPluginException {
        super(new URL[]{file.toURI().toURL()}, parent);
        this.file = file;
        this.description = description;
        this.dataFolder = dataFolder;
        this.server = server;
        loaders.add(this);

        try {
            final Class<?> main = Class.forName(description.getMain(), true, this);
            if (!JavaPlugin.class.isAssignableFrom(main)) {
                throw new InvalidPluginException("main class `" + description.getMain() + "' does not extend JavaPlugin");
            }
            this.plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            close();
            throw new InvalidPluginException("Cannot find main class `" + description.getMain() + "'", e);
        } catch (ReflectiveOperationException | LinkageError e) {
            close();
            throw new InvalidPluginException("Abnormal plugin type", e);
        } catch (InvalidPluginException e) {
            close();
            throw e;
        }
    }

    /**
     * Called by the JavaPlugin constructor of the main class.
     */
    void initialize(JavaPlugin javaPlugin) {
        // Nothing stops a second initialisation; Paper throws IllegalArgumentException when a
        // plugin is initialised twice.
        javaPlugin.init(server, description, dataFolder, this);
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return super.findClass(name);
        } catch (ClassNotFoundException e) {
            for (PluginClassLoader other : loaders) {
                if (other == this) continue;
                try {
                    return other.findOwnClass(name);
                } catch (ClassNotFoundException ignored) {
                    // not in that jar either
                }
            }
            throw e;
        }
    }

    private Class<?> findOwnClass(String name) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            final Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : super.findClass(name);
        }
    }

    @Override
    public void close() throws IOException {
        loaders.remove(this);
        super.close();
    }
}
