/*
 * Fluent builder for a Bukkit command. Each with... or executes... call adds to the CommandMeta
 * created in the constructor and returns the concrete subtype through instance(), so calls can be
 * chained. Subcommands are stored in the parent's meta under their lowercase name and are told who
 * their parent is. register is the last step: it checks the setup and hands this object to the
 * plugin's command as both executor and tab completer.
 */
package club.bramefen.loademup.libs.commands;

import club.bramefen.loademup.libs.commands.arguments.Argument;
import club.bramefen.loademup.libs.commands.exceptions.InvalidSetupException;
import club.bramefen.loademup.libs.commands.executors.ConsoleCommandExecutor;
import club.bramefen.loademup.libs.commands.executors.GenericCommandExecutor;
import club.bramefen.loademup.libs.commands.executors.PlayerCommandExecutor;
import club.bramefen.loademup.libs.commands.permissions.PermissionNode;
import club.bramefen.loademup.libs.commands.permissions.PlainPermission;
import club.bramefen.loademup.libs.commands.utils.ChainableBuilder;
import club.bramefen.loademup.libs.commands.utils.RemainingTimeSupplier;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractCommandAPICommand<Impl extends AbstractCommandAPICommand<Impl>> extends ExecutableCommand implements ChainableBuilder<Impl> {
    /**
     * Field initializers run after the super constructor, so getMeta already returns the meta
     * built from the lowercased name, and both fields read from that same object.
     */
    private final String name = getMeta().getName();
    private final CommandMeta meta = getMeta();

    public AbstractCommandAPICommand(@NotNull String name) {
        // Lowercasing here keeps the stored name, the registration lookup and the subcommand keys
        // all lowercase.
        super(new CommandMeta(name.toLowerCase()));
    }

    public final void register(JavaPlugin plugin) {
        // A command that has subcommands may not also declare optional arguments, and registration
        // rejects that combination with InvalidSetupException.
        if (!meta.getSubCommands().isEmpty() && !meta.getOptionalArguments().isEmpty()) {
            throw new InvalidSetupException("There can't be optional arguments in a command with a subcommands");
        }

        plugin.getCommand(name.toLowerCase()).setExecutor(this);
        plugin.getCommand(name.toLowerCase()).setTabCompleter(this);
    }

    public final Impl withPermissions(PermissionNode... permissions) {
        // Permission nodes accumulate across calls, and CommandMeta grants access when any one of
        // them matches.
        this.meta.getPermissionNodes().addAll(Arrays.asList(permissions));
        return instance();
    }

    public final Impl withPermissions(String... permissions) {
        for (String permission : permissions) {
            this.meta.getPermissionNodes().add(new PlainPermission(permission));
        }

        return instance();
    }

    public final Impl withRequirement(Predicate<CommandSender> requirement) {
        meta.setExecutionRequirement(requirement);
        return instance();
    }

    /**
     * The value is in seconds; CommandMeta multiplies it by 1000 when it stores the next allowed
     * time.
     */
    public final Impl withCoolDown(long coolDown) {
        meta.setCoolDown(coolDown);
        return instance();
    }

    public final Impl replaceCoolDownMessage(RemainingTimeSupplier message) {
        meta.setCoolDownMessage(message);
        return instance();
    }

    public final Impl canBypassCoolDown(PermissionNode... permissionNodes) {
        for (PermissionNode permissionNode : permissionNodes) {
            meta.addCoolDownBypass(permissionNode);
        }

        return instance();
    }

    public final Impl withArguments(Argument<?>... args) {
        this.meta.getArguments().addAll(Arrays.asList(args));
        return instance();
    }

    public final Impl withOptionalArguments(Argument<?>... args) {
        this.meta.getOptionalArguments().addAll(Arrays.asList(args));
        return instance();
    }

    public final Impl withSubCommands(AbstractCommandAPICommand<?>... subCommands) {
        for (AbstractCommandAPICommand<?> subCmd : subCommands) {
            // Marks the child as a subcommand and records this command as its parent before
            // storing it. A later subcommand with the same lowercase name replaces the earlier
            // entry in the map.
            subCmd.getMeta().setExecutedAsSubCommand(true, this);
            this.meta.getSubCommands().put(subCmd.name.toLowerCase(), subCmd);
        }

        return instance();
    }

    public final Impl withSubCommands(@NotNull Collection<AbstractCommandAPICommand<?>> subCommands) {
        // Each element goes through the varargs overload one at a time, so each child is marked
        // and keyed the same way.
        subCommands.forEach(this::withSubCommands);
        return instance();
    }

    public final Impl executesPlayer(PlayerCommandExecutor executor) {
        // Executors are keyed by the type each one reports, so a second executor of the same type
        // replaces the first.
        this.meta.getExecutors().put(executor.getType(), executor);
        return instance();
    }

    public final Impl executesConsole(ConsoleCommandExecutor executor) {
        this.meta.getExecutors().put(executor.getType(), executor);
        return instance();
    }

    public final Impl executes(GenericCommandExecutor executor) {
        this.meta.getExecutors().put(executor.getType(), executor);
        return instance();
    }
}
