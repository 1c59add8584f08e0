package club.bramefen.loademup.server.commands.sub;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.constant.LEUAction;
import club.bramefen.loademup.api.constant.LEUPermission;
import club.bramefen.loademup.api.loader.PluginLoader;
import club.bramefen.loademup.api.object.Dependency;
import club.bramefen.loademup.api.object.PluginData;
import club.bramefen.loademup.config.constant.LangKey;
import club.bramefen.loademup.libs.commands.arguments.StringArgument;
import club.bramefen.loademup.libs.commands.usable.SubCommand;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import club.bramefen.loademup.server.commands.CommandCommons;
import club.bramefen.loademup.utils.TagResolverUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Command to unload a plugin.
 */
public class UnloadCommand extends SubCommand<LoadEmUp> {

    private final PluginLoader loader;

    public UnloadCommand(LoadEmUp plugin) {
        super(plugin, "unload");
        loader = plugin.getLoader();
    }

    @Override
    public void setup() {
        withPermissions(LEUPermission.UNLOAD_COMMAND);
        withArguments(new StringArgument("plugin").replaceSuggestions(commandSender -> loader.getPlugins()
            .stream()
            .map(Plugin::getName)
            .collect(Collectors.toList())));

        executes((sender, args) -> {
            String pluginName = (String) args.get("plugin");

            sender.sendMessage("\n");
            loader.getPlugin(pluginName).ifPresentOrElse(targetPlugin -> {
                // When sendUnsupportedAction returns false, the command stops here and nothing is
                // unloaded.
                if (!CommandCommons.sendUnsupportedAction(plugin, LEUAction.UNLOAD, targetPlugin, sender)) return;
                TagResolver placeholder = TagResolverUtils.resolverFrom(PluginData.from(targetPlugin));
                plugin.getMessages().send(sender, LangKey.CHECKING_DEPENDENTS, placeholder);

                // The dependant list is built before the target is unloaded. The same list drives
                // both the block check below and the later --unload-deps pass.
                List<String> dependants = getAllDependentNames(loader, targetPlugin);
                // Any loaded dependant, direct or indirect, blocks the unload unless --force or
                // --unload-deps is given.
                if (!dependants.isEmpty() &&!CommandCommons.hasArgFlags(args, "--force", "--unload-deps")) {
                    plugin.getMessages().send(
                            sender,
                            LangKey.PLUGIN_UNLOAD_BLOCKED,
                            placeholder,
                            TagResolverUtils.listPlaceholder("dependants", dependants)
                    );
                    return;
                }

                plugin.getMessages().send(sender, LangKey.PLUGIN_UNLOAD_START, placeholder);

                // Dependants are unloaded only with --unload-deps, and before the target. They go
                // in discovery order, where each comes after the plugins that depend on it, and
                // names getPlugin no longer finds are skipped.
                if (CommandCommons.hasArgFlags(args, "--unload-deps"))
                    dependants.stream()
                            .map(loader::getPlugin)
                            .filter(Optional::isPresent).forEach(dependant -> unloadPlugin(dependant.get(), sender));

                unloadPlugin(targetPlugin, sender);
            }, () -> plugin.getMessages().send(
                    sender,
                    LangKey.PLUGIN_NOT_FOUND,
                    Placeholder.parsed("name", pluginName)
            ));
            sender.sendMessage("\n");
        });
    }

    /**
     * Unloads a plugin and sends messages.
     * @param targetPlugin the plugin to unload.
     * @param sender sender of the request.
     */
    private void unloadPlugin(Plugin targetPlugin, CommandSender sender) {
        TagResolver placeholder = TagResolverUtils.resolverFrom(PluginData.from(targetPlugin));

        try {
            // The time is in milliseconds and covers only loader.unload, not the messages around
            // it.
            long start = System.currentTimeMillis();
            loader.unload(targetPlugin);
            long time = System.currentTimeMillis() - start;
            plugin.getMessages().send(sender, LangKey.PLUGIN_UNLOADED, placeholder,
                    TagResolverUtils.resolverFromTime(time));
        } catch (Exception e) {
            plugin.getMessages().send(sender, LangKey.PLUGIN_UNLOAD_FAIL,
                    Placeholder.parsed("error_msg", String.valueOf(e.getMessage())));
            plugin.getLogger().log(Level.WARNING, "Failed to unload plugin " + targetPlugin.getName(), e);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The first argument gets plugin-name suggestions from the superclass. Every later
        // position offers the two flags.
        if (args.length <= 1) return super.onTabComplete(sender, command, alias, args);
        return List.of("--force", "--unload-deps");
    }

    /**
     * Retrieves a list of all dependent {@link Plugin} names for a given plugin, including indirect.
     * @param loader instance of the {@link PluginLoader} to use.
     * @param rootPlugin The plugin whose dependents need to be analyzed.
     * @return A list of all dependent {@link Plugin} names.
     */
    @NotNull
    private List<String> getAllDependentNames(PluginLoader loader, Plugin rootPlugin) {
        List<String> result = new ArrayList<>();
        Set<String> visited = new HashSet<>();
        collectDependentNames(loader, rootPlugin, visited, result);
        // A dependency cycle can lead the walk back to the root, so its own name is dropped from
        // the result.
        result.remove(rootPlugin.getName());
        return result;
    }

    private void collectDependentNames(@NotNull PluginLoader loader, Plugin plugin, Set<String> visited, List<String> result) {
        for (Dependency dependant : loader.getDependents(plugin)) {
            // Dependants that are not loaded are skipped, and their own dependants are not walked
            // through them.
            if (!dependant.isLoaded()) continue;
            String name = dependant.name();
            // A false return from add means the name was already seen. This stops cycles and
            // duplicates: if B depends on A and also on C, which depends on A, B is listed once.
            // The name is added after its own dependants, so each plugin follows those depending
            // on it.
            if (visited.add(name)) {
                dependant.getPlugin().ifPresent(depPlugin -> collectDependentNames(loader, depPlugin, visited, result));
                result.add(name);
            }
        }
    }
}
