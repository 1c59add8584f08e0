// Stand-in for a Paper server (none can be had here), the host's part and no more. Given a server
// folder it loads every jar in <folder>/plugins, runs onLoad for all, enables them dependencies
// first, then reads console lines from standard input:
//   <command line>                                    runs it as the console
//   <command line><Tab>                               prints its tab completions
//   as <player> <perm,perm,...|-> <command line>      runs it as a player holding those permissions
//   stop (or end of input)                            disables the plugins and exits
package standin;

import io.papermc.paper.plugin.manager.PaperPluginManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {
    private static final Logger LOGGER = Logger.getLogger("Server");

    private final File pluginsFolder;
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this, commandMap);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new StandInConsole();
    private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();

    public StandInServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        new PaperPluginManagerImpl(pluginManager);
    }

    public static void main(String[] args) throws Exception {
        final Logger root = Logger.getLogger("");
        Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                final String source = record.getLoggerName().equals("Server") ? "" : "[" + record.getLoggerName() + "] ";
                final String cause = record.getThrown() == null ? "" : ": " + record.getThrown();
                // Messages are printed raw here, so {0}-style parameters stay unfilled and a stack
                // trace shrinks to the exception's toString, unlike Paper's log output, which
                // formats both.
                System.out.println("[" + record.getLevel() + "] " + source + record.getMessage() + cause);
            }

            @Override
            public void flush() {
                System.out.flush();
            }

            @Override
            public void close() {
                flush();
            }
        });

        final StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : ".", "plugins"));
        Bukkit.setServer(server);
        server.start();
        LOGGER.info("Done! Type a command, or stop.");

        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("stop")) {
            server.handle(line);
        }
        server.stop();
        System.exit(0);
    }

    /**
     * Loads the jars of the plugins folder, a plugin after the plugins it (soft-)depends on, calls
     * onLoad for each, then enables them in the same order.
     */
    void start() {
        pluginsFolder.mkdirs();
        final Map<String, File> jars = new LinkedHashMap<>();
        final Map<String, PluginDescriptionFile> descriptions = new LinkedHashMap<>();
        final File[] files = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        Arrays.sort(files);
        for (File file : files) {
            try {
                final PluginDescriptionFile description = SimplePluginManager.readDescription(file);
                jars.put(description.getName(), file);
                descriptions.put(description.getName(), description);
            } catch (Exception e) {
                LOGGER.severe("Could not load '" + file.getPath() + "': " + e.getMessage());
            }
        }

        final List<String> order = new ArrayList<>();
        final Set<String> visited = new HashSet<>();
        descriptions.keySet().forEach(name -> order(name, descriptions, visited, order));
        final List<Plugin> loaded = new ArrayList<>();
        for (String name : order) {
            try {
                loaded.add(pluginManager.loadPlugin(jars.get(name)));
            } catch (Exception e) {
                LOGGER.severe("Could not load '" + jars.get(name).getPath() + "': " + e.getMessage());
            }
        }
        for (Plugin plugin : loaded) {
            LOGGER.info("Loading " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.onLoad();
            } catch (Throwable t) {
                LOGGER.log(Level.SEVERE, "Error occurred while loading " + plugin.getName(), t);
            }
        }
        // All plugins are enabled in one pass here, ignoring a plugin.yml "load: STARTUP" setting,
        // which on Paper enables such plugins before the worlds load.
        for (Plugin plugin : loaded) {
            LOGGER.info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            pluginManager.enablePlugin(plugin);
        }
    }

    private static void order(String name, Map<String, PluginDescriptionFile> descriptions, Set<String> visited, List<String> order) {
        // A dependency cycle is cut here by the visited set, so every plugin in it still gets
        // ordered, whereas Bukkit reports circular dependencies instead of loading them.
        if (!visited.add(name)) return;
        final List<String> dependencies = new ArrayList<>(descriptions.get(name).getDepend());
        dependencies.addAll(descriptions.get(name).getSoftDepend());
        for (String dependency : dependencies) {
            if (descriptions.containsKey(dependency)) order(dependency, descriptions, visited, order);
        }
        order.add(name);
    }

    void handle(String line) {
        if (line.isBlank()) return;
        CommandSender sender = console;
        String commandLine = line;
        if (line.startsWith("as ")) {
            final String[] parts = line.split(" ", 4);
            if (parts.length < 4) {
                console.sendMessage("Usage: as <player> <perm,perm,...|-> <command line>");
                return;
            }
            sender = join(parts[1], parts[2].equals("-") ? Set.of() : Set.of(parts[2].toLowerCase().split(",")));
            commandLine = parts[3];
        }
        if (commandLine.startsWith("/")) commandLine = commandLine.substring(1);

        try {
            if (commandLine.endsWith("\t")) {
                final List<String> completions = commandMap.tabComplete(sender, commandLine.substring(0, commandLine.length() - 1));
                sender.sendMessage("Completions: " + String.join(", ", completions));
            } else if (!commandMap.dispatch(sender, commandLine)) {
                sender.sendMessage("Unknown command: " + commandLine.split(" ")[0]);
            }
        } catch (Throwable t) {
            LOGGER.log(Level.SEVERE, "Unhandled exception executing '" + line + "'", t);
        }
    }

    /**
     * The named player, joining the server the first time it is named.
     */
    private StandInPlayer join(String name, Set<String> permissions) {
        final boolean[] joined = {false};
        final StandInPlayer player = players.computeIfAbsent(name, key -> {
            joined[0] = true;
            return new StandInPlayer(key);
        });
        player.setPermissions(permissions);
        if (joined[0]) {
            player.setOnline();
            LOGGER.info(name + " joined the game");
            pluginManager.callEvent(new PlayerJoinEvent(player));
        }
        return player;
    }

    /**
     * Disables the plugins, the last loaded first.
     */
    void stop() {
        final List<Plugin> plugins = new ArrayList<>(List.of(pluginManager.getPlugins()));
        for (int i = plugins.size() - 1; i >= 0; i--) {
            LOGGER.info("Disabling " + plugins.get(i).getName());
            pluginManager.disablePlugin(plugins.get(i));
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot is returned here, unlike Bukkit, where the collection is a view that follows
        // later joins.
        return List.copyOf(players.values());
    }

    @Override
    public Player getPlayerExact(String name) {
        // The lookup is case-sensitive here, unlike Bukkit, whose getPlayerExact ignores case.
        return players.get(name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        final Player online = getPlayerExact(name);
        return online != null ? online : new StandInPlayer(name);
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public CommandMap getCommandMap() {
        return commandMap;
    }
}
