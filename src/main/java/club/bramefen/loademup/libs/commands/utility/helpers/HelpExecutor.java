/*
 * Sends a clickable help listing for a CommandSupplier to any sender. It first keeps only the help
 * entries this sender may see. It then builds one chat line per entry, prefixed with the
 * supplier's name and, when the supplied command has arguments, its argument string. Each line
 * carries hover text, and a click places the full command in the sender's chat input.
 */
package club.bramefen.loademup.libs.commands.utility.helpers;

import club.bramefen.loademup.libs.commands.arguments.CommandArguments;
import club.bramefen.loademup.libs.commands.executors.GenericCommandExecutor;
import club.bramefen.loademup.libs.commands.utility.CommandSupplier;

import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.CommandSender;

public class HelpExecutor implements GenericCommandExecutor {

    /**
     * Source of the name, the help entries and the command meta; get is called again for each
     * entry whose command has arguments.
     */
    private final CommandSupplier commandSupplier;

    public HelpExecutor(CommandSupplier commandSupplier) {
        this.commandSupplier = commandSupplier;
    }

    @Override
    public void run(CommandSender sender, CommandArguments args) {
        // Entries with a null permission are always kept; the others are kept only when has
        // returns true for this sender.
        final List<HelpValue> helpValues = this.commandSupplier.getHelp().stream().filter(helpValue -> {
            if (helpValue.getPermission() != null) {
                if (!helpValue.getPermission().has(sender)) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());

        final ComponentBuilder componentBuilder = new ComponentBuilder("\n§8§l» §3§lComandi disponibili §8( §b/" + this.commandSupplier.getName() + " §8)\n");
        // If every entry is filtered out, a fixed no-commands line replaces the list.
        if (helpValues.isEmpty()) {
            componentBuilder.append("§8§l» §7§oNon ci sono comandi disponibili :(\n");

        } else {
            componentBuilder.append("\n");
            helpValues.forEach(helpValue -> {
                // Formatting is kept but events are not, so this line does not carry the previous
                // entry's click and hover events.
                componentBuilder.append("§8§l» §b/" + this.commandSupplier.getName(), ComponentBuilder.FormatRetention.FORMATTING);
                // The suggested text mirrors the displayed line: with name "kit", arguments
                // "<player>" and entry "give", it becomes "/kit <player> give".
                final StringBuilder suggestion = new StringBuilder("/" + this.commandSupplier.getName());
                if (this.commandSupplier.get().getMeta().hasArguments()) {
                    componentBuilder.append(" §f" + this.commandSupplier.get().getMeta().getArgumentsString());
                    suggestion.append(" ").append(this.commandSupplier.get().getMeta().getArgumentsString());
                }
                componentBuilder.append(" §b" + helpValue.getCommand() + " §7" + helpValue.getDescription() + "\n");
                suggestion.append(" ").append(helpValue.getCommand());
                // Both events attach to the most recently appended component, which is the part
                // holding the entry's command and description.
                componentBuilder.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText("§8§l»§r §7Click to execute this command")));
                componentBuilder.event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, suggestion.toString()));
            });
        }

        // spigot() gives the component-capable view of the sender, and the built components are
        // sent as one message.
        sender.spigot().sendMessage(componentBuilder.create());
    }
}
