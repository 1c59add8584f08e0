/*
 * Loader for Paper servers. Unloading disables the plugin, removes every provider with its name
 * from Paper's launch entry-point storage, and then runs the shared cleanup through a
 * PaperPluginInstanceManager built over the same PaperPluginManagerImpl. Dependencies are read
 * from the plugin meta, with hard dependencies marked required and soft ones optional. Dependents
 * are found by scanning the dependencies of every plugin the server has loaded for the target's
 * name.
 */
package club.bramefen.loademup.server.loader;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.object.Dependency;
import club.bramefen.loademup.api.platform.DefPlatform;
import club.bramefen.loademup.server.wrapper.PaperPluginInstanceManager;

import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.entrypoint.Entrypoint;
import io.papermc.paper.plugin.entrypoint.LaunchEntryPointHandler;
import io.papermc.paper.plugin.manager.PaperPluginManagerImpl;
import io.papermc.paper.plugin.provider.PluginProvider;
import io.papermc.paper.plugin.storage.ProviderStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.jetbrains.annotations.NotNull;

public class PaperPluginLoader extends BasePluginLoader {
    /**
     * Built in each constructor over the same manager passed to the base class, so cleanup acts on
     * the same plugin lists that loading used.
     */
    private final PaperPluginInstanceManager instanceManager;

    /**
     * Constructs a new {@link PaperPluginLoader} with the specified plugin.
     * This constructor automatically retrieves the default {@link PaperPluginManagerImpl} instance.
     *
     * @param plugin The plugin that owns this loader implementation.
     */
    public PaperPluginLoader(LoadEmUp plugin) {
        super(plugin, PaperPluginManagerImpl.getInstance());
        // Reflection errors are wrapped in a RuntimeException, so the loader cannot be constructed
        // without a working instance manager.
        try {
            instanceManager = new PaperPluginInstanceManager(PaperPluginManagerImpl.getInstance());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public PaperPluginLoader(LoadEmUp plugin, PaperPluginManagerImpl paperPluginManagerImpl) {
        super(plugin, paperPluginManagerImpl);
        try {
            instanceManager = new PaperPluginInstanceManager(paperPluginManagerImpl);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void unload(Plugin plugin) {
        Map<Entrypoint<?>, ProviderStorage<?>> storage = LaunchEntryPointHandler.INSTANCE.getStorage();

        // Threads are stopped and the plugin is disabled before its providers and registrations
        // are removed.
        disablePlugin(plugin);

        storage.values().forEach(providerStorage -> {
            // Removing through the iterator allows deletion during traversal. Every provider whose
            // meta name equals the plugin's name is dropped, in every entry-point storage.
            Iterator<? extends PluginProvider<?>> providerIterator = providerStorage.getRegisteredProviders().iterator();
            while (providerIterator.hasNext()) {
                PluginProvider<?> provider = providerIterator.next();
                if (!provider.getMeta().getName().equals(plugin.getName())) continue;

                providerIterator.remove();
            }
        });

        // Shared cleanup runs last, after Paper's own provider storage no longer lists the plugin.
        cleanup(instanceManager, plugin);
    }

    @Override
    public List<Dependency> getDependents(@NotNull Plugin plugin) {
        List<Dependency> dependentPlugins = new ArrayList<>();
        // Names are compared with equals, so the match is exact and case-sensitive.
        String targetName = plugin.getName();

        // loop over every plugin in the server
        for (Plugin checked : Bukkit.getPluginManager().getPlugins()) {
            // find a dependency on the target plugin
            this.getDependencies(checked)
                    .stream()
                    .filter(dependency -> dependency.name().equals(targetName))
                    .findFirst()
                    .ifPresent(dependency -> dependentPlugins.add(
                            new Dependency(checked.getName(), dependency.required(), DefPlatform.PAPER))
                    );
        }

        // Each plugin that depends on the target appears at most once, using the required flag of
        // the first matching dependency entry in its list.
        return dependentPlugins;
    }

    @Override
    public List<Dependency> getDependencies(@NotNull PluginDescriptionFile description) {
        // A description file is passed straight to the shared meta reader, so unloaded jars and
        // loaded plugins are parsed the same way.
        return getPluginDependencies(description);
    }

    @Override
    public List<Dependency> getDependencies(@NotNull Plugin plugin) {
        return getPluginDependencies(plugin.getPluginMeta());
    }

    @NotNull
    private List<Dependency> getPluginDependencies(@NotNull PluginMeta meta) {
        List<Dependency> dependencies = new ArrayList<>();
        // Hard dependencies come first with required set to true, followed by soft ones with
        // required false. A name listed in both appears twice; for example, depend [A] with
        // softdepend [A, B] gives A required, A optional and B optional.
        meta.getPluginDependencies().forEach(dependency -> dependencies.add(
                new Dependency(dependency, true, DefPlatform.PAPER))
        );
        meta.getPluginSoftDependencies().forEach(dependency -> dependencies.add(
                new Dependency(dependency, false, DefPlatform.PAPER))
        );
        return dependencies;
    }
}
