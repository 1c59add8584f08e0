// Stand-in for the Paper API (no registry here serves it); standin.StandInServer implements it.
package org.bukkit;

import java.io.File;
import java.util.Collection;

import org.bukkit.command.CommandMap;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ServicesManager getServicesManager();

    ConsoleCommandSender getConsoleSender();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayerExact(String name);

    OfflinePlayer getOfflinePlayer(String name);

    File getPluginsFolder();

    CommandMap getCommandMap();
}
