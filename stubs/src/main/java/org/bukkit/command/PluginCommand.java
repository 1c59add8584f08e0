// Stand-in for the Paper API (no registry here serves it): a plugin.yml command, run through the
// executor and tab completer its plugin sets.
package org.bukkit.command;

import java.util.Collections;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Paper throws a CommandException for a disabled plugin; this stub sends the message and
        // returns true instead.
        if (!owningPlugin.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + label + "' in plugin " + owningPlugin.getName() + " - plugin is disabled.");
            return true;
        }
        // Paper's executor defaults to the owning plugin; here it stays null until setExecutor is
        // called.
        if (executor == null) {
            sender.sendMessage("Command '" + label + "' of " + owningPlugin.getName() + " has no executor.");
            return false;
        }
        return executor.onCommand(sender, this, label, args);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        if (completer == null || !owningPlugin.isEnabled()) return Collections.emptyList();
        final List<String> completions = completer.onTabComplete(sender, this, alias, args);
        return completions == null ? Collections.emptyList() : completions;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
