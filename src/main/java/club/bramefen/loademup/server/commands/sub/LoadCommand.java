/*
 * Implements the load subcommand, which takes a jar file name, runs the file through a fixed chain
 * of checks and then hands it to the shared PluginLoader. The checks run in this order: supported
 * action, jar integrity, description presence and validity, no plugin of that name already
 * present, class loader validation and missing dependencies. The first check that fails ends the
 * chain by returning from its nested lambda. The trailing blank line after the chain is therefore
 * sent on every path.
 */
package club.bramefen.loademup.server.commands.sub;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.constant.LEUAction;
import club.bramefen.loademup.api.constant.LEUPermission;
import club.bramefen.loademup.api.loader.PluginLoader;
import club.bramefen.loademup.api.object.PluginData;
import club.bramefen.loademup.api.utils.FileUtils;
import club.bramefen.loademup.config.constant.LangKey;
import club.bramefen.loademup.libs.commands.arguments.LongStringArgument;
import club.bramefen.loademup.libs.commands.usable.SubCommand;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import java.io.File;
import java.util.logging.Level;
import java.util.stream.Collectors;

import static club.bramefen.loademup.server.commands.CommandCommons.sendClassLoaderValidationResult;
import static club.bramefen.loademup.server.commands.CommandCommons.sendMissingDepsResult;
import static club.bramefen.loademup.server.commands.CommandCommons.sendPluginDescValidationResult;
import static club.bramefen.loademup.server.commands.CommandCommons.sendUnsupportedAction;
import static club.bramefen.loademup.utils.TagResolverUtils.resolverFrom;
import static club.bramefen.loademup.utils.TagResolverUtils.resolverFromTime;

@SuppressWarnings("ClassCanBeRecord")
public class LoadCommand extends SubCommand<LoadEmUp> {

    /**
     * Taken from the plugin once at construction, so the suggestions, the lookups and the load all
     * go through this one loader.
     */
    private final PluginLoader loader;

    public LoadCommand(final LoadEmUp plugin) {
        super(plugin, "load");
        this.loader = plugin.getLoader();
    }

    @Override
    public void setup() {
        withPermissions(LEUPermission.LOAD_COMMAND);
        // Suggestions are built from the loader's jar files each time they are requested and list
        // bare file names, the same form that getPluginFile is later given.
        withArguments(new LongStringArgument("plugin")
                .replaceSuggestions(commandSender ->
                        loader.getPluginJarFiles().stream()
                                .map(File::getName)
                                .collect(Collectors.toList())
                ));
        executes((sender, args) -> {
            final String jarFile = (String) args.get("plugin");

            sender.sendMessage("\n");
            this.loader.getPluginFile(jarFile).ifPresentOrElse(targetFile -> {
                // A false result from the helper ends the command here; only a true result lets
                // the checks continue.
                if(!sendUnsupportedAction(this.plugin, LEUAction.LOAD, targetFile, sender))
                    return;
                this.plugin.getMessages().send(sender, LangKey.LOOKING_FOR_PLUGIN_YML, Placeholder.parsed("file", targetFile.getName()));
                this.plugin.getMessages().send(sender, LangKey.INTEGRITY_CHECK_START, Placeholder.parsed("file", targetFile.getName()));
                // A jar that fails the integrity check stops here, before its description is read.
                if(!FileUtils.validateJarIntegrity(targetFile)) {
                    this.plugin.getMessages().send(sender, LangKey.INVALID_PLUGIN_JAR, Placeholder.parsed("file", targetFile.getName()));
                    return;
                }

                this.loader.getDescriptionFile(targetFile).ifPresentOrElse(desc -> {
                    if(!sendPluginDescValidationResult(this.plugin, desc, sender))
                        return;

                    final TagResolver placeholder = resolverFrom(PluginData.from(desc));
                    // The check uses the description's name, not the file, so a plugin of the same
                    // name blocks the load even if it came from a different jar.
                    if(loader.getPlugin(desc.getName()).isPresent()) {
                        this.plugin.getMessages().send(sender, LangKey.PLUGIN_ALREADY_LOADED, placeholder);
                        return;
                    }

                    if(!sendClassLoaderValidationResult(this.plugin, targetFile, sender))
                        return;
                    this.plugin.getMessages().send(sender, LangKey.CHECKING_DEPENDENCIES, placeholder);
                    if(!sendMissingDepsResult(this.plugin, desc, sender))
                        return;

                    try {
                        this.plugin.getMessages().send(sender, LangKey.PLUGIN_LOAD_START, placeholder);
                        // Timing starts just before the load call, so the reported time covers
                        // only the load and none of the checks above.
                        final long start = System.currentTimeMillis();
                        // An empty result sends no outcome message at all. A plugin that loaded
                        // but ended up disabled gets its own message instead of the success one.
                        this.loader.load(targetFile).ifPresent(loaded -> {
                            final long time = System.currentTimeMillis() - start;
                            if(loaded.isEnabled())
                                this.plugin.getMessages().send(sender, LangKey.PLUGIN_LOADED, placeholder, resolverFromTime(time));
                            else this.plugin.getMessages().send(sender, LangKey.PLUGIN_LOADED_BUT_DISABLED, placeholder, resolverFromTime(time));
                        });
                    } catch (Exception e) {
                        // String.valueOf turns a null exception message into the text null, so the
                        // placeholder always has a value. The full stack trace goes only to the
                        // server log.
                        this.plugin.getMessages().send(sender, LangKey.PLUGIN_LOAD_FAIL,
                                Placeholder.parsed("error_msg", String.valueOf(e.getMessage())));
                        this.plugin.getLogger().log(Level.WARNING, "Unable to load plugin " + desc.getName(), e);
                    }
                }, () -> this.plugin.getMessages().send(sender, LangKey.MISSING_PLUGIN_DESCRIPTION, Placeholder.parsed("file", targetFile.getName())));
            }, () -> this.plugin.getMessages().send(sender, LangKey.JAR_NOT_FOUND, Placeholder.parsed("file", jarFile)));
            sender.sendMessage("\n");
        });
    }
}
