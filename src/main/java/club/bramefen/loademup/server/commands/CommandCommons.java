/*
 * Shared pre-checks for the command handlers. Each method tests one condition and returns whether
 * the caller may go on. When the test fails, it first sends the sender a localized message through
 * the plugin's message service. The enable and disable commands return as soon as one of these
 * yields false, so the sender sees only the first failure. The class holds no state of its own and
 * reads the loader and messages from the plugin passed into each call.
 */
package club.bramefen.loademup.server.commands;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.constant.LEUAction;
import club.bramefen.loademup.api.object.Dependency;
import club.bramefen.loademup.api.utils.LEUUtils;
import club.bramefen.loademup.config.constant.LangKey;
import club.bramefen.loademup.libs.commands.arguments.CommandArguments;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import club.bramefen.loademup.utils.TagResolverUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.jetbrains.annotations.NotNull;

public class CommandCommons {

    /**
     * Fields are checked in a fixed order: name, then main class, then version. Only the first
     * empty one is reported and the later fields are not looked at, so a file with no name and no
     * version shows only the missing-name message.
     */
    public static boolean sendPluginDescValidationResult(LoadEmUp plugin, @NotNull PluginDescriptionFile desc, CommandSender sender) {

        if (desc.getName().isEmpty()) {
            plugin.getMessages().send(sender, LangKey.MISSING_PLUGIN_NAME);
            return false;
        }

        if (desc.getMain().isEmpty()) {
            plugin.getMessages().send(sender, LangKey.MISSING_MAIN_CLASS);
            return false;
        }

        if (desc.getVersion().isEmpty()) {
            plugin.getMessages().send(sender, LangKey.MISSING_PLUGIN_VERSION);
            return false;
        }

        return true;
    }

    /**
     * Each non-valid result of the loader's class-loader check maps to its own message, with the
     * jar's file name in the "file" placeholder. Only VALID returns true. The switch expression
     * has no default branch, so adding a result constant needs a new case here.
     */
    public static boolean sendClassLoaderValidationResult(@NotNull LoadEmUp plugin, @NotNull File file, CommandSender sender) {

        return switch (plugin.getLoader().validateClassLoader(file)) {
            case FILE_NOT_FOUND -> {
                plugin.getMessages().send(sender, LangKey.JAR_NOT_FOUND, Placeholder.parsed("file", file.getName()));
                yield false;
            }
            case MISSING_PLUGIN_DESCRIPTION -> {
                plugin.getMessages().send(sender, LangKey.MISSING_PLUGIN_DESCRIPTION, Placeholder.parsed("file", file.getName()));
                yield false;
            }
            case NO_MAIN_CLASS -> {
                plugin.getMessages().send(sender, LangKey.NO_MAIN_CLASS, Placeholder.parsed("file", file.getName()));
                yield false;
            }
            case INVALID_MAIN_CLASS -> {
                plugin.getMessages().send(sender, LangKey.INVALID_MAIN_CLASS, Placeholder.parsed("file", file.getName()));
                yield false;
            }
            case UNEXPECTED_ERROR -> {
                plugin.getMessages().send(sender, LangKey.UNEXPECTED_ERROR, Placeholder.parsed("file", file.getName()));
                yield false;
            }
            case VALID -> true;
        };
    }

    /**
     * The loader's missing dependencies are reduced to their names. An empty list means nothing is
     * missing and the method returns true without messaging. Otherwise a single message lists
     * every missing name together.
     */
    public static boolean sendMissingDepsResult(@NotNull LoadEmUp plugin, PluginDescriptionFile desc, CommandSender sender) {

        List<String> missingDeps = plugin.getLoader().getMissingDependencies(desc).stream().map(Dependency::name).collect(Collectors.toList());

        if (missingDeps.isEmpty()) {
            return true;
        }

        plugin.getMessages().send(sender, LangKey.MISSING_DEPENDENCIES, TagResolverUtils.listPlaceholder("dependencies", missingDeps));

        return false;
    }

    public static boolean sendUnsupportedAction(@NotNull LoadEmUp plugin, LEUAction action, File file, CommandSender sender) {

        // When the file supports the action, nothing is sent.
        if (LEUUtils.isSupported(file, action)) {
            return true;
        }

        // The action is shown by its enum constant name, for example "DISABLE".
        plugin.getMessages().send(sender, LangKey.UNSUPPORTED_PLUGIN_ACTION, Placeholder.parsed("action", action.name()));

        return false;
    }

    public static boolean sendUnsupportedAction(@NotNull LoadEmUp plugin, LEUAction action, Plugin target, CommandSender sender) {

        // The jar file is resolved from the loader first. If the loader has no file for this
        // plugin, the Optional is empty and the result is true, so the action is allowed without
        // the support check.
        return plugin.getLoader().getPluginFile(target).map(file -> sendUnsupportedAction(plugin, action, file, sender)).orElse(true);
    }

    /**
     * Returns true when any raw argument equals one of the given flags exactly, using
     * case-sensitive String equality. Raw args ["Foo", "-f"] with flag "-f" give true. Calling it
     * with no flags always gives false.
     */
    public static boolean hasArgFlags(@NotNull CommandArguments args, String... flags) {

        return Arrays.stream(args.getRawArgs()).anyMatch(arg -> Arrays.asList(flags).contains(arg));
    }
}
