package sample.delta;

import club.bramefen.loademup.api.LoadEmUpAPI;
import club.bramefen.loademup.api.object.Dependency;
import club.bramefen.loademup.api.object.LEUFile;
import club.bramefen.loademup.api.platform.Platform;

import java.io.File;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sample plugin that uses the LoadEmUp API.
 */
public class Delta extends JavaPlugin {

    @Override
    public void onEnable() {
        final LoadEmUpAPI api = (LoadEmUpAPI) getServer().getPluginManager().getPlugin("LoadEmUp");
        getCommand("delta").setExecutor((CommandSender sender, Command command, String label, String[] args) -> {
            sender.sendMessage("Environment: " + api.getEnvironment());
            sender.sendMessage("Loaders: " + api.getLoadersManager().getLoaders().keySet().stream()
                    .map(Platform::getIdentifier).sorted().collect(Collectors.joining(", ")));
            sender.sendMessage("Plugins: " + api.getLoader().getPlugins().stream()
                    .map(Plugin::getName).sorted().collect(Collectors.joining(", ")));
            sender.sendMessage("VirusTotal: " + (api.getVirusTotalIntegration().isPresent() ? "on" : "off"));
            if (args.length > 0) {
                api.getLoader().getPlugin(args[0]).ifPresent(plugin -> sender.sendMessage("Dependencies of " + plugin.getName() + ": "
                        + api.getLoader().getDependencies(plugin).stream()
                        .map(dependency -> dependency.name() + (dependency.required() ? "" : " (soft)"))
                        .collect(Collectors.joining(", "))));
                api.getLoader().getPlugin(args[0]).ifPresent(plugin -> sender.sendMessage("Dependants of " + plugin.getName() + ": "
                        + api.getLoader().getDependents(plugin).stream().map(Dependency::name).collect(Collectors.joining(", "))));
            }
            for (File jar : api.getLoader().getPluginJarFiles()) {
                LEUFile.from(jar).ifPresent(leuFile -> sender.sendMessage("loademup.yml of " + jar.getName() + ": "
                        + leuFile.getSupportedActions().stream().map(Enum::name).sorted().collect(Collectors.joining(", "))));
            }
            return true;
        });
    }
}
