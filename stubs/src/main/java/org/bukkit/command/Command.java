// Stand-in for the Paper API (no registry here serves it): a named console/chat command.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    /**
     * Abstract here; Bukkit's default completes online player names.
     */
    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
