package sample.gamma;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sample plugin that soft-depends on Beta.
 */
public class Gamma extends JavaPlugin {

    @Override
    public void onEnable() {
        getLogger().info("Gamma v" + getDescription().getVersion() + " enabled");
        getCommand("gamma").setExecutor((CommandSender sender, Command command, String label, String[] args) -> {
            sender.sendMessage("Gamma sees Beta: " + (getServer().getPluginManager().getPlugin("Beta") != null));
            return true;
        });
    }

    @Override
    public void onDisable() {
        getLogger().info("Gamma disabled");
    }
}
