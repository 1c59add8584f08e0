/*
 * Renders the help listing as one Adventure component. It has an optional header, one formatted
 * line per command the sender may use, and an optional footer. Each section is skipped when its
 * language entry is empty. The header and footer share placeholders for the build status
 * component, the running version and the latest version cached by the update checker. The executor
 * sends the result through plugin.getAdventure() instead of CommandSender.sendMessage.
 */
package club.bramefen.loademup.server.commands.sub;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.api.constant.LEUPermission;
import club.bramefen.loademup.config.Messages;
import club.bramefen.loademup.config.constant.LangKey;
import club.bramefen.loademup.libs.commands.permissions.StartsWithPermission;
import club.bramefen.loademup.libs.commands.usable.SubCommand;
import club.bramefen.loademup.libs.commands.utility.helpers.HelpValue;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import club.bramefen.loademup.utils.BasicFunctions;
import club.bramefen.loademup.utils.TagResolverUtils;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

public class HelpCommand extends SubCommand<LoadEmUp> {

    /**
     * Cached from the plugin at construction and used to test and render the three help entries.
     */
    private final Messages messages;

    public HelpCommand(LoadEmUp plugin) {
        super(plugin, "help");
        this.messages = plugin.getMessages();
    }

    @Override
    public void setup() {
        // No permission is set here; visibility is decided per line in getHelpMessage.
        executes((sender, args) -> {

            Component helpMessage = getHelpMessage(sender);

            plugin.getAdventure().sender(sender).sendMessage(helpMessage);
        });
    }

    /**
     * A new immutable list on every call. Its order is the order the lines appear.
     */
    @Contract(" -> new")
    private @Unmodifiable @NotNull List<HelpValue> getHelpValues() {

        // Help's own line needs any permission starting with the command prefix. Every other line
        // uses the specific permission of its subcommand.
        return List.of(
                new HelpValue("loademup help", "View this message", new StartsWithPermission(LEUPermission.COMMAND_PREFIX)),
                new HelpValue("loademup load <plugin>", "Load a new plugin.", LEUPermission.LOAD_COMMAND),
                new HelpValue("loademup unload <plugin> [flags]", "Unload a plugin.", LEUPermission.UNLOAD_COMMAND),
                new HelpValue("loademup reload <plugin> [flags]", "Reload a plugin.", LEUPermission.RELOAD_COMMAND),
                new HelpValue("loademup enable <plugin>", "Enable a plugin", LEUPermission.ENABLE_COMMAND),
                new HelpValue("loademup disable <plugin>", "Disable a plugin", LEUPermission.DISABLE_COMMAND),
                new HelpValue("loademup scan <plugin>", "Scan a plugin with VirusTotal.", LEUPermission.SCAN_COMMAND),
                new HelpValue("loademup info <plugin>", "Get a plugin info.", LEUPermission.INFO_COMMAND)
        );
    }

    private @NotNull Component getHelpMessage(CommandSender sender) {

        // Built once and passed to both header and footer so they share the same values.
        TagResolver.Single[] commonPlaceholders = {
                Placeholder.component("build", BasicFunctions.getUpdateCheckerComponent(plugin.getUpdateChecker())),
                Placeholder.parsed("version", plugin.getDescription().getVersion()),
                Placeholder.parsed("latest", plugin.getUpdateChecker().getLatestCachedVersion())
        };

        TextComponent.Builder builder = Component.text();

        // An empty header entry adds nothing, not even a blank line.
        if (!messages.isEmpty(LangKey.HELP_MESSAGE_HEADER)) {
            builder.append(messages.getComponent(LangKey.HELP_MESSAGE_HEADER, commonPlaceholders));
        }

        // When the command format entry is empty, no command lines are shown at all, whatever the
        // sender's permissions.
        if (!messages.isEmpty(LangKey.HELP_MESSAGE_COMMAND_FORMAT)) {

            // A line is kept when the sender holds that command's permission or the full
            // permission, which reveals every line.
            List<HelpValue> visibleHelpValues = getHelpValues().stream()
                    .filter(helpValue -> helpValue.getPermission().has(sender) || sender.hasPermission(LEUPermission.FULL_PERM))
                    .toList();

            for (int i = 0; i < visibleHelpValues.size(); i++) {
                HelpValue helpValue = visibleHelpValues.get(i);

                builder.append(messages.getComponent(LangKey.HELP_MESSAGE_COMMAND_FORMAT, TagResolverUtils.resolverFrom(helpValue)));

                // Newlines go between lines only. With three visible lines, newlines follow
                // indexes 0 and 1 but not 2, so the footer joins directly after the last line.
                if (i < visibleHelpValues.size() - 1) {
                    builder.appendNewline();
                }
            }
        }

        if (!messages.isEmpty(LangKey.HELP_MESSAGE_FOOTER)) {
            builder.append(messages.getComponent(LangKey.HELP_MESSAGE_FOOTER, commonPlaceholders));
        }

        return builder.build();
    }
}
