package sample.alpha;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sample plugin: a command, a join listener and a task that runs until it is cancelled.
 */
public class Alpha extends JavaPlugin implements Listener {

    public static String greeting() {
        return "hello from Alpha";
    }

    @Override
    public void onEnable() {
        getLogger().info("Alpha v" + getDescription().getVersion() + " enabled");
        getCommand("alpha").setExecutor((CommandSender sender, Command command, String label, String[] args) -> {
            sender.sendMessage("Alpha v" + getDescription().getVersion() + " says hi");
            return true;
        });
        getServer().getPluginManager().registerEvent(PlayerJoinEvent.class, this, EventPriority.NORMAL,
                (listener, event) -> getLogger().info("Alpha greets " + ((PlayerJoinEvent) event).getPlayer().getName()), this, false);
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                getLogger().info("Alpha task stopped");
            }
        });
    }

    @Override
    public void onDisable() {
        getLogger().info("Alpha disabled");
    }
}
