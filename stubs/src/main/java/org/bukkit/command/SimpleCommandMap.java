// Stand-in for the Paper API (no registry here serves it): commands by label, and by
// "prefix:label".
package org.bukkit.command;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimpleCommandMap implements CommandMap {
    protected final Map<String, Command> knownCommands = new HashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        final String label = command.getName().toLowerCase(Locale.ROOT);
        knownCommands.putIfAbsent(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + label, command);
        return knownCommands.putIfAbsent(label, command) == null;
    }

    @Override
    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        final String[] parts = commandLine.split(" ", -1);
        final Command command = getCommand(parts[0]);
        if (command == null) return false;
        // Exceptions from the command escape unwrapped here; Paper wraps them in a
        // CommandException.
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        final String[] parts = commandLine.split(" ", -1);
        final Command command = getCommand(parts[0]);
        // A line with no space gives no completions here; Paper completes command names instead.
        if (command == null || parts.length == 1) return Collections.emptyList();
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
