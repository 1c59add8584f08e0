package sample.beta;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

import sample.alpha.Alpha;

/**
 * Sample plugin that depends on Alpha and uses its classes.
 */
public class Beta extends JavaPlugin {

    @Override
    public void onEnable() {
        getLogger().info("Beta v" + getDescription().getVersion() + " enabled");
        getCommand("beta").setExecutor((CommandSender sender, Command command, String label, String[] args) -> {
            sender.sendMessage("Beta relays: " + Alpha.greeting());
            return true;
        });
    }

    @Override
    public void onDisable() {
        getLogger().info("Beta disabled");
    }
}
