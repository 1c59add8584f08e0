/*
 * Implements the reload subcommand, which replaces a loaded plugin with the jar the loader maps it
 * to and can then reload the plugins that depend on it. It first runs a chain of checks like the
 * one used for loading. It then collects every loaded transitive dependent and orders them with a
 * topological sort. If any exist, it refuses to go on unless --reload-deps or --force is given.
 * The target is unloaded before the new jar is loaded. With --reload-deps, the dependents are then
 * reloaded from their current jars in dependency order.
 */
package club.bramefen.loademup.server.commands.sub;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.constant.LEUAction;
import club.bramefen.loademup.api.constant.LEUPermission;
import club.bramefen.loademup.api.loader.PluginLoader;
import club.bramefen.loademup.api.object.Dependency;
import club.bramefen.loademup.api.object.PluginData;
import club.bramefen.loademup.api.utils.FileUtils;
import club.bramefen.loademup.config.constant.LangKey;
import club.bramefen.loademup.libs.commands.arguments.StringArgument;
import club.bramefen.loademup.libs.commands.usable.SubCommand;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

import static club.bramefen.loademup.api.utils.LEUUtils.isSupported;
import static club.bramefen.loademup.server.commands.CommandCommons.hasArgFlags;
import static club.bramefen.loademup.server.commands.CommandCommons.sendClassLoaderValidationResult;
import static club.bramefen.loademup.server.commands.CommandCommons.sendMissingDepsResult;
import static club.bramefen.loademup.server.commands.CommandCommons.sendPluginDescValidationResult;
import static club.bramefen.loademup.server.commands.CommandCommons.sendUnsupportedAction;
import static club.bramefen.loademup.utils.TagResolverUtils.listPlaceholder;
import static club.bramefen.loademup.utils.TagResolverUtils.resolverFrom;
import static club.bramefen.loademup.utils.TagResolverUtils.resolverFromTime;

@SuppressWarnings("ClassCanBeRecord")
public class ReloadCommand extends SubCommand<LoadEmUp> {

    private final PluginLoader loader;

    public ReloadCommand(final LoadEmUp plugin) {
        super(plugin, "reload");
        this.loader = plugin.getLoader();
    }

    @Override
    public void setup() {
        withPermissions(LEUPermission.RELOAD_COMMAND);
        // Suggestions list the names of currently loaded plugins, which is what getPlugin looks up
        // by. onTabComplete offers the flags for later arguments.
        withArguments(new StringArgument("plugin")
                .replaceSuggestions(commandSender ->
                        loader.getPlugins().stream()
                                .map(Plugin::getName)
                                .collect(Collectors.toList())
                ));
        executes((sender, args) -> {
            final String pluginName = (String) args.get("plugin");

            sender.sendMessage("\n");
            this.loader.getPlugin(pluginName).ifPresentOrElse(targetPlugin -> {
                if(!sendUnsupportedAction(this.plugin, LEUAction.RELOAD, targetPlugin, sender))
                    return;
                final TagResolver pluginDataPlaceholder = resolverFrom(PluginData.from(targetPlugin));
                this.plugin.getMessages().send(sender, LangKey.LOOKING_FOR_NEW_JAR_FILE, pluginDataPlaceholder);

                // The file the loader maps the plugin to may no longer be on disk, so its
                // existence is checked before the integrity check opens it.
                this.loader.getPluginFile(targetPlugin).ifPresentOrElse(targetFile -> {
                    if(!targetFile.exists()) {
                        this.plugin.getMessages().send(sender, LangKey.JAR_NOT_FOUND, Placeholder.parsed("file", targetFile.getName()));
                        return;
                    }
                    this.plugin.getMessages().send(sender, LangKey.LOOKING_FOR_PLUGIN_YML, Placeholder.parsed("file", targetFile.getName()));
                    this.plugin.getMessages().send(sender, LangKey.INTEGRITY_CHECK_START, Placeholder.parsed("file", targetFile.getName()));
                    if(!FileUtils.validateJarIntegrity(targetFile)) {
                        this.plugin.getMessages().send(sender, LangKey.INVALID_PLUGIN_JAR, Placeholder.parsed("file", targetFile.getName()));
                        return;
                    }

                    this.loader.getDescriptionFile(targetFile).ifPresentOrElse(desc -> {
                        if(!sendPluginDescValidationResult(this.plugin, desc, sender))
                            return;
                        // Placeholders from here on use the new jar's description, so messages
                        // show the incoming plugin's data rather than the running plugin's.
                        final TagResolver updatedPluginDataPlaceholder = resolverFrom(PluginData.from(desc));

                        this.plugin.getMessages().send(sender, LangKey.CHECKING_DEPENDENTS, updatedPluginDataPlaceholder);
                        // A dependency cycle among the dependents makes this throw
                        // IllegalStateException, which fails the reload with its message.
                        final List<Plugin> dependants;
                        try {
                            dependants = getDependentsTopologicalOrder(loader, targetPlugin);
                        } catch (IllegalStateException e) {
                            this.plugin.getMessages().send(sender, LangKey.PLUGIN_RELOAD_FAIL, updatedPluginDataPlaceholder, Placeholder.parsed("error_msg", e.getMessage()));
                            return;
                        }
                        // With dependents present, either flag lets the reload proceed. --force
                        // alone reloads only the target and leaves the dependents running, while
                        // --reload-deps also reloads them further down. An empty dependents list
                        // never needs a flag.
                        if (!dependants.isEmpty() && !hasArgFlags(args, "--reload-deps", "--force")) {
                            this.plugin.getMessages().send(sender, LangKey.PLUGIN_RELOAD_BLOCKED, updatedPluginDataPlaceholder,
                                    listPlaceholder("dependants", dependants.stream().map(Plugin::getName).collect(Collectors.toList())));
                            return;
                        }

                        // Every check runs before the unload, so a failed check leaves the running
                        // plugin untouched.
                        if (!sendClassLoaderValidationResult(this.plugin, targetFile, sender))
                            return;
                        this.plugin.getMessages().send(sender, LangKey.CHECKING_DEPENDENCIES, updatedPluginDataPlaceholder);
                        if (!sendMissingDepsResult(this.plugin, desc, sender))
                            return;

                        this.plugin.getMessages().send(sender, LangKey.PLUGIN_RELOAD_START, updatedPluginDataPlaceholder);
                        // The start time is taken before unloading, so the reported reload time
                        // covers both the unload and the load.
                        final long start = System.currentTimeMillis();
                        try {
                            this.plugin.getMessages().send(sender, LangKey.PLUGIN_UNLOAD_START, updatedPluginDataPlaceholder);
                            this.loader.unload(targetPlugin);
                        } catch (Exception e) {
                            this.plugin.getMessages().send(sender, LangKey.PLUGIN_RELOAD_FAIL, updatedPluginDataPlaceholder, Placeholder.parsed("error_msg", String.valueOf(e.getMessage())));
                            this.plugin.getLogger().log(Level.WARNING, "Failed to reload plugin " + targetPlugin.getName(), e);
                            // The new jar is not loaded beside an instance that failed to unload.
                            return;
                        }

                        try {
                            this.plugin.getMessages().send(sender, LangKey.PLUGIN_LOAD_START, updatedPluginDataPlaceholder);
                            // If load returns empty, no reload message is sent, yet the dependents
                            // step below still runs when its flag is set.
                            this.loader.load(targetFile).ifPresent(loaded -> {
                                final long time = System.currentTimeMillis() - start;
                                if (loaded.isEnabled()) {
                                    this.plugin.getMessages().send(sender, LangKey.PLUGIN_RELOADED, updatedPluginDataPlaceholder, resolverFromTime(time));
                                } else
                                    this.plugin.getMessages().send(sender, LangKey.PLUGIN_LOADED_BUT_DISABLED, updatedPluginDataPlaceholder, resolverFromTime(time));
                            });

                            // When the reload was allowed only by --force, the dependents are left
                            // as they are.
                            if (!hasArgFlags(args, "--reload-deps"))
                                return;
                            final long dependantsReloadStart = System.currentTimeMillis();
                            // An AtomicInteger is used because the forEach lambda cannot assign to
                            // a local counter.
                            final AtomicInteger successfullyReloadedDeps = new AtomicInteger();
                            this.plugin.getMessages().send(sender, LangKey.RELOADING_DEPENDANDTS, updatedPluginDataPlaceholder, Placeholder.parsed("count", String.valueOf(dependants.size())));
                            // Dependents are handled in topological order, so each one is reloaded
                            // after any others in the list that it depends on.
                            dependants.forEach(dependant -> {
                                final Optional<File> currentJar = this.loader.getPluginCurrentJarInst(dependant);
                                final TagResolver dependantPlaceholder = resolverFrom(PluginData.from(dependant), "dependant");
                                // A dependent with no known current jar, or whose jar does not
                                // support reloading, is skipped with a message and is not counted.
                                if (currentJar.isEmpty()) {
                                    this.plugin.getMessages().send(sender, LangKey.DEPENDAND_CURRENT_JAR_NOT_FOUND, updatedPluginDataPlaceholder, dependantPlaceholder);
                                    return;
                                }
                                if (!isSupported(currentJar.get(), LEUAction.RELOAD)) {
                                    this.plugin.getMessages().send(sender, LangKey.DEPENDAND_RELOAD_UNSUPPORTED, updatedPluginDataPlaceholder, dependantPlaceholder);
                                    return;
                                }
                                final long dependantReloadStart = System.currentTimeMillis();
                                try {
                                    this.loader.reloadFromCurrentJar(dependant);
                                    this.plugin.getMessages().send(sender, LangKey.PLUGIN_DEPENDANT_RELOADED,
                                            updatedPluginDataPlaceholder, dependantPlaceholder,
                                            resolverFromTime(System.currentTimeMillis() - dependantReloadStart));
                                    successfullyReloadedDeps.getAndIncrement();
                                } catch (InvalidPluginException | InvalidDescriptionException e) {
                                    this.plugin.getMessages().send(sender, LangKey.PLUGIN_DEPENDANT_RELOAD_FAIL,
                                            updatedPluginDataPlaceholder, dependantPlaceholder, Placeholder.parsed("error_msg", String.valueOf(e.getMessage())),
                                            resolverFromTime(System.currentTimeMillis() - dependantReloadStart));
                                    this.plugin.getLogger().log(Level.WARNING, "Failed to reload plugin " + targetPlugin.getName() + " dependant " + dependant.getName(), e);
                                }
                            });
                            // The count is the number of dependents that reloaded successfully.
                            this.plugin.getMessages().send(sender, LangKey.PLUGIN_DEPENDANTS_RELOAD_FINISH, updatedPluginDataPlaceholder,
                                    resolverFromTime(System.currentTimeMillis() - dependantsReloadStart),
                                    Placeholder.parsed("count", String.valueOf(successfullyReloadedDeps.get())));
                        } catch (Exception e) {
                            this.plugin.getMessages().send(sender, LangKey.PLUGIN_RELOAD_FAIL,
                                    updatedPluginDataPlaceholder, Placeholder.parsed("error_msg", String.valueOf(e.getMessage())));
                            this.plugin.getLogger().log(Level.WARNING, "Failed to reload plugin " + targetPlugin.getName(), e);
                        }
                    }, () -> this.plugin.getMessages().send(sender, LangKey.MISSING_PLUGIN_DESCRIPTION, Placeholder.parsed("file", targetFile.getName())));
                }, () -> this.plugin.getMessages().send(sender, LangKey.MISSING_NEW_JAR_FILE, pluginDataPlaceholder));
            }, () -> this.plugin.getMessages().send(sender, LangKey.PLUGIN_NOT_FOUND,
                    Placeholder.parsed("name", pluginName)));
            sender.sendMessage("\n");
        });
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias, final String[] args) {
        // The first argument keeps the default plugin-name suggestions. Every later position
        // offers both flags, without filtering by what was typed.
        if(args.length <= 1)
            return super.onTabComplete(sender, command, alias, args);
        return List.of("--force", "--reload-deps");
    }

    @NotNull
    private List<Plugin> getDependentsTopologicalOrder(final PluginLoader loader, final Plugin rootPlugin) {
        final Set<Plugin> allDependents = new HashSet<>();
        collectAllDependents(loader, rootPlugin, allDependents);
        return topologicalSort(allDependents);
    }

    /**
     * Depth-first walk over loader.getDependents. Dependents that are not loaded, or that have no
     * Plugin, are skipped along with anything reachable only through them. Set.add returning false
     * stops the recursion at a plugin already visited, so cycles and diamond shapes are not walked
     * twice.
     */
    private void collectAllDependents(@NotNull final PluginLoader loader, final Plugin plugin, final Set<Plugin> collected) {
        for (Dependency dependant : loader.getDependents(plugin)) {
            if(!dependant.isLoaded())
                continue;
            dependant.getPlugin().ifPresent(depPlugin -> {
                if(collected.add(depPlugin))
                    collectAllDependents(loader, depPlugin, collected);
            });
        }
    }

    // Kahn's algorithm: each plugin comes after the plugins of the set it depends on
    @NotNull
    private List<Plugin> topologicalSort(@NotNull final Set<Plugin> plugins) {
        // Collectors.toMap throws IllegalStateException when two plugins share a name, and the
        // caller reports that the same way as a cycle.
        final Map<String, Plugin> nameToPlugin = plugins.stream()
                .collect(Collectors.toMap(Plugin::getName, p -> p));

        // Edges run from a dependency to the plugin that needs it, and only between members of the
        // set, so the root and other outside plugins are dropped. Example: A depends on the root
        // and B depends on A, which gives the single edge A to B, so A starts with in-degree 0 and
        // B with 1.
        final Map<String, List<String>> adj = new HashMap<>();
        for (Plugin plugin : plugins)
            adj.put(plugin.getName(), new ArrayList<>());

        for (Plugin plugin : plugins) {
            final List<String> dependencies = getDirectDependencyNames(plugin);
            for (String depName : dependencies) {
                if (adj.containsKey(depName))
                    adj.get(depName).add(plugin.getName());
            }
        }

        final Map<String, Integer> inDegree = new HashMap<>();
        for (String name : adj.keySet())
            inDegree.put(name, 0);
        // A name listed in both depend and softdepend adds the same edge twice and raises the
        // in-degree twice. Processing the source lowers it twice as well, so the count still
        // reaches zero.
        for (List<String> deps : adj.values())
            for (String to : deps)
                inDegree.put(to, inDegree.get(to) + 1);

        final Deque<String> queue = new ArrayDeque<>();
        for (Map.Entry<String, Integer> entry : inDegree.entrySet())
            if (entry.getValue() == 0)
                queue.add(entry.getKey());

        final List<Plugin> sorted = new ArrayList<>();
        // Each removed name lowers the in-degree of the plugins that depend on it. A plugin that
        // reaches zero has all its in-set dependencies already in sorted. Continuing the example,
        // A is taken first, B drops to 0 and follows it.
        while (!queue.isEmpty()) {
            final String current = queue.remove();
            sorted.add(nameToPlugin.get(current));
            for (String neighbor : adj.get(current)){
                inDegree.put(neighbor, inDegree.get(neighbor) - 1);
                if (inDegree.get(neighbor) == 0)
                    queue.add(neighbor);
            }
        }

        // Plugins on a cycle never reach in-degree 0 and are never queued, so a shorter result
        // means a cycle. When A and B depend on each other, both stay at 1 and sorted ends up
        // empty.
        if (sorted.size() != plugins.size())
            throw new IllegalStateException("Cyclic dependency detected among plugins!");
        return sorted;
    }

    @NotNull
    private @Unmodifiable List<String> getDirectDependencyNames(@NotNull final Plugin plugin) {
        // Hard and soft dependencies are merged, so a soft dependency also affects the reload
        // order.
        final List<String> deps = new ArrayList<>(plugin.getDescription().getDepend());
        deps.addAll(plugin.getDescription().getSoftDepend());
        return Collections.unmodifiableList(deps);
    }
}
