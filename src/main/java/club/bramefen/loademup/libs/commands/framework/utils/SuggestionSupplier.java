/*
 * Functional hook that produces a collection of suggestion strings computed for a given command
 * sender.
 */
package club.bramefen.loademup.libs.commands.framework.utils;

import java.util.Collection;

import org.bukkit.command.CommandSender;

@FunctionalInterface
public interface SuggestionSupplier {
    Collection<String> get(CommandSender sender);
}
