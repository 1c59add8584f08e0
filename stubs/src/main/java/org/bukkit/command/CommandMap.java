// Stand-in for the Paper API (no registry here serves it).
package org.bukkit.command;

import java.util.List;

public interface CommandMap {

    boolean register(String fallbackPrefix, Command command);

    Command getCommand(String name);

    boolean dispatch(CommandSender sender, String commandLine);

    List<String> tabComplete(CommandSender sender, String commandLine);
}
