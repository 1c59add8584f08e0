// Stand-in for the Paper API (no registry here serves it); standin.StandInPlayer implements it.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {

    @Override
    String getName();
}
