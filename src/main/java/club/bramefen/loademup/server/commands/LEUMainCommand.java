/*
 * Builds the root "loademup" command tree. The root is gated by a permission that matches on the
 * "loademup." prefix. Each subcommand is registered with the same plugin instance. Running the
 * root with no subcommand behaves like help. Every call to get() creates fresh subcommand objects.
 */
package club.bramefen.loademup.server.commands;

import club.bramefen.loademup.LoadEmUp;
import club.bramefen.loademup.libs.commands.executors.ExecutorType;
import club.bramefen.loademup.libs.commands.executors.GenericCommandExecutor;
import club.bramefen.loademup.libs.commands.permissions.StartsWithPermission;
import club.bramefen.loademup.libs.commands.usable.CommandAPI;
import club.bramefen.loademup.libs.commands.utility.CommandSupplier;
import club.bramefen.loademup.server.commands.sub.DisableCommand;
import club.bramefen.loademup.server.commands.sub.EnableCommand;
import club.bramefen.loademup.server.commands.sub.HelpCommand;
import club.bramefen.loademup.server.commands.sub.InfoCommand;
import club.bramefen.loademup.server.commands.sub.LoadCommand;
import club.bramefen.loademup.server.commands.sub.ReloadCommand;
import club.bramefen.loademup.server.commands.sub.ScanCommand;
import club.bramefen.loademup.server.commands.sub.UnloadCommand;

public class LEUMainCommand extends CommandSupplier {

    /**
     * Handed to every subcommand so they share the same loader, messages and adventure bridge.
     */
    private final LoadEmUp plugin;

    public LEUMainCommand(LoadEmUp plugin) {
        // This name is what get() reads back through getName() when creating the command.
        super("loademup");
        this.plugin = plugin;
    }

    @Override
    public CommandAPI get() {

        // The fallback executor is the one registered under GENERIC by a second HelpCommand
        // instance, not the one in the list. The cast relies on help registering its executor as a
        // GenericCommandExecutor.
        return create(getName())
                .withPermissions(new StartsWithPermission("loademup."))
                .withSubCommands(
                        new ReloadCommand(plugin),
                        new EnableCommand(plugin),
                        new DisableCommand(plugin),
                        new LoadCommand(plugin),
                        new UnloadCommand(plugin),
                        new ScanCommand(plugin),
                        new InfoCommand(plugin),
                        new HelpCommand(plugin)
                ).executes((GenericCommandExecutor) new HelpCommand(plugin).getMeta().getExecutors().get(ExecutorType.GENERIC));
    }
}
