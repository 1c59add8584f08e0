/*
 * Implements the disable subcommand. It looks up a loaded plugin by the name argument and refuses
 * targets whose file does not support disabling or that are already disabled. Otherwise it
 * disables the plugin through the loader and reports how long that took. Every outcome goes to the
 * sender as a localized message. The output is framed by a blank line sent before the lookup and
 * another sent after it.
 */
package club.bramefen.loademup.server.commands.sub;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.constant.LEUAction;
import club.bramefen.loademup.api.constant.LEUPermission;
import club.bramefen.loademup.api.loader.PluginLoader;
import club.bramefen.loademup.api.object.PluginData;
import club.bramefen.loademup.config.constant.LangKey;
import club.bramefen.loademup.libs.commands.arguments.StringArgument;
import club.bramefen.loademup.libs.commands.usable.SubCommand;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import club.bramefen.loademup.server.commands.CommandCommons;
import club.bramefen.loademup.utils.TagResolverUtils;

import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.plugin.Plugin;

public class DisableCommand extends SubCommand<LoadEmUp> {

    /**
     * Cached once at construction from the owning plugin.
     */
    private final PluginLoader loader;

    public DisableCommand(LoadEmUp plugin) {
        super(plugin, "disable");
        this.loader = plugin.getLoader();
    }

    @Override
    public void setup() {

        withPermissions(LEUPermission.DISABLE_COMMAND);
        // Suggestions are rebuilt from the loader's plugin list on each completion, so plugins
        // loaded later are offered too.
        withArguments(new StringArgument("plugin").replaceSuggestions(commandSender -> loader.getPlugins().stream().map(Plugin::getName).collect(Collectors.toList())));

        executes((sender, args) -> {

            String pluginName = (String) args.get("plugin");

            sender.sendMessage("\n");

            // A name the loader does not know sends the not-found message with that name and skips
            // everything inside.
            loader.getPlugin(pluginName).ifPresentOrElse(targetPlugin -> {

                // This return leaves only the lambda, so the trailing newline is still sent.
                if (!CommandCommons.sendUnsupportedAction(plugin, LEUAction.DISABLE, targetPlugin, sender)) return;

                // Built once and reused for the already-disabled, start and done messages.
                TagResolver placeholder = TagResolverUtils.resolverFrom(PluginData.from(targetPlugin));

                if (!targetPlugin.isEnabled()) {

                    plugin.getMessages().send(sender, LangKey.PLUGIN_ALREADY_DISABLED, placeholder);
                    return;
                }

                try {
                    plugin.getMessages().send(sender, LangKey.PLUGIN_DISABLE_START, placeholder);

                    // Wall-clock milliseconds around the disable call. A start of 1000 and an end
                    // of 1045 report 45.
                    long start = System.currentTimeMillis();
                    loader.disablePlugin(targetPlugin);
                    long time = System.currentTimeMillis() - start;

                    plugin.getMessages().send(sender, LangKey.PLUGIN_DISABLED, placeholder, TagResolverUtils.resolverFromTime(time));

                } catch (Exception e) {

                    // String.valueOf turns a null exception message into the text "null", so the
                    // placeholder never receives null.
                    plugin.getMessages().send(sender, LangKey.PLUGIN_DISABLE_FAIL, Placeholder.parsed("error_msg", String.valueOf(e.getMessage())));
                    // The sender sees only the message, while the full stack trace goes to the
                    // server log.
                    plugin.getLogger().log(Level.WARNING, "Failed to disable plugin " +targetPlugin.getName(), e);
                }

            }, () -> plugin.getMessages().send(sender, LangKey.PLUGIN_NOT_FOUND, Placeholder.parsed("name", pluginName)));
            
            sender.sendMessage("\n");
        });
    }
}
