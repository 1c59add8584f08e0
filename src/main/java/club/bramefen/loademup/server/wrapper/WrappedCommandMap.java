/*
 * Holds the command map's internal name-to-command map, read by reflection, together with the
 * server captured when the wrapper is built.
 */
package club.bramefen.loademup.server.wrapper;

import club.bramefen.loademup.utils.ReflectionUtils;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.SimpleCommandMap;

public class WrappedCommandMap {
    private final Map<String, Command> knownCommands;
    private final Server server;

    public WrappedCommandMap(CommandMap commandMap) throws NoSuchFieldException, IllegalAccessException {
        // The field is looked up on SimpleCommandMap rather than on the argument's runtime class,
        // so subclasses work. A map that is not a SimpleCommandMap makes field.get throw
        // IllegalArgumentException.
        this.knownCommands = ReflectionUtils.accessFieldFromType(
                SimpleCommandMap.class,
                commandMap,
                "knownCommands");

        this.server = Bukkit.getServer();
    }

    public Map<String, Command> getKnownCommands() {
        return this.knownCommands;
    }

    public Server getServer() {
        return this.server;
    }
}
