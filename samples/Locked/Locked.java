package sample.locked;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sample plugin whose loademup.yml refuses load, unload and reload.
 */
public class Locked extends JavaPlugin {

    @Override
    public void onEnable() {
        getLogger().info("Locked enabled");
        getCommand("locked").setExecutor((CommandSender sender, Command command, String label, String[] args) -> {
            sender.sendMessage("Locked is here");
            return true;
        });
    }

    @Override
    public void onDisable() {
        getLogger().info("Locked disabled");
    }
}
