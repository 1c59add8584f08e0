/*
 * Holds everything a command builder configures: executors by type, required and optional
 * arguments, permission nodes, subcommands, the chain of parent commands, an execution requirement
 * and per-player cooldown state. The builder fills these through the live collections returned by
 * the getters. The check methods hasSufficientPermissions, canExecute and coolDownCheck query this
 * state. Cooldowns are kept in memory by player UUID, configured in seconds and compared against
 * wall-clock milliseconds.
 */
package club.bramefen.loademup.libs.commands;

import club.bramefen.loademup.libs.commands.arguments.Argument;
import club.bramefen.loademup.libs.commands.executors.ConsoleCommandExecutor;
import club.bramefen.loademup.libs.commands.executors.ExecutorType;
import club.bramefen.loademup.libs.commands.executors.GenericCommandExecutor;
import club.bramefen.loademup.libs.commands.executors.ICommandExecutor;
import club.bramefen.loademup.libs.commands.executors.PlayerCommandExecutor;
import club.bramefen.loademup.libs.commands.permissions.PermissionNode;
import club.bramefen.loademup.libs.commands.utils.RemainingTimeSupplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class CommandMeta {
    private final String name;

    private final Map<ExecutorType, ICommandExecutor> executors = new HashMap<>();
    private final List<Argument<?>> arguments = new ArrayList<>();
    private final List<Argument<?>> optionalArguments = new ArrayList<>();
    private final List<PermissionNode> permissionNodes = new ArrayList<>();

    private final Map<String, AbstractCommandAPICommand<?>> subCommands = new HashMap<>();
    /**
     * Ancestor commands of this one, ordered from the outermost down to the direct parent.
     */
    private final List<AbstractCommandAPICommand<?>> executedFrom = new ArrayList<>();

    /**
     * Maps a player UUID to the millisecond timestamp at which that player may next run the
     * command.
     */
    private final Map<UUID, Long> cooldownMap = new HashMap<>();
    private final List<PermissionNode> canByPassCoolDown = new ArrayList<>();

    /**
     * A value of -1 means no cooldown: coolDownCheck then stores a time one second in the past, so
     * later calls always pass.
     */
    private long coolDown = -1;
    private RemainingTimeSupplier cooldownMessage = (remainingTime) -> "§8§l» §cWait " + remainingTime + "s before executing this command!";

    private Predicate<CommandSender> requirement = sender -> true;

    private boolean executedAsSubCommand = false;

    public CommandMeta(String name) {
        this.name = name;
        // Runs while the executor map is still empty, so it installs the generic fallback that
        // reports a missing executor; executors added later by the builder go into the same map.
        defaultExecutors();
    }

    public String getName() {
        return name;
    }

    public Map<ExecutorType, ICommandExecutor> getExecutors() {
        return executors;
    }

    public List<Argument<?>> getArguments() {
        return arguments;
    }

    public List<Argument<?>> getOptionalArguments() {
        return optionalArguments;
    }

    public List<PermissionNode> getPermissionNodes() {
        return permissionNodes;
    }

    public Map<String, AbstractCommandAPICommand<?>> getSubCommands() {
        return subCommands;
    }

    public boolean isExecutedAsSubCommand() {
        return executedAsSubCommand;
    }

    public void setExecutedAsSubCommand(boolean executedAsSubCommand, @NotNull AbstractCommandAPICommand<?> executedFrom) {
        this.executedAsSubCommand = executedAsSubCommand;

        // If the parent is itself a subcommand, its own ancestors are copied first and then the
        // parent is appended, keeping outermost-first order. The copy is taken at this moment, so
        // ancestors attached to the parent afterwards are not reflected here.
        if (executedFrom.getMeta().isExecutedAsSubCommand()) {
            this.executedFrom.addAll(executedFrom.getMeta().getExecutedFrom());
        }

        this.executedFrom.add(executedFrom);
    }

    public List<AbstractCommandAPICommand<?>> getExecutedFrom() {
        return executedFrom;
    }

    public String getArgumentsString() {
        // For example, arguments a and b with optional c produce "<a> <b> [<c>]". The first
        // optional argument gets a leading space only when required arguments exist, so optional c
        // alone gives "[<c>]".
        if (!hasArguments()) return "";

        final StringBuilder stringBuilder = new StringBuilder();

        getArguments().forEach(argument -> {
            stringBuilder.append("<")
                    .append(argument.getName())
                    .append(">");

            if (getArguments().indexOf(argument) != getArguments().size() - 1) {
                stringBuilder.append(" ");
            }
        });

        getOptionalArguments().forEach(argument -> {
            if (!getArguments().isEmpty() && getOptionalArguments().indexOf(argument) == 0) {
                stringBuilder.append(" ");
            }

            stringBuilder.append("[<")
                    .append(argument.getName())
                    .append(">]");

            if (getOptionalArguments().indexOf(argument) != getOptionalArguments().size() - 1) {
                stringBuilder.append(" ");
            }
        });

        return stringBuilder.toString();
    }

    public boolean hasArguments() {
        return !arguments.isEmpty() || !optionalArguments.isEmpty();
    }

    public boolean hasExecutor(ExecutorType executorType) {
        return executors.containsKey(executorType);
    }

    public void setExecutionRequirement(Predicate<CommandSender> requirement) {
        this.requirement = requirement;
    }

    public long getCoolDown() {
        return coolDown;
    }

    public void setCoolDown(long coolDown) {
        this.coolDown = coolDown;
    }

    public void addCoolDownBypass(PermissionNode permissionNode) {
        this.canByPassCoolDown.add(permissionNode);
    }

    public void setCoolDownMessage(RemainingTimeSupplier message) {
        this.cooldownMessage = message;
    }

    public String getCoolDownMessage(long remainingTime) {
        return cooldownMessage.get(remainingTime);
    }

    public long coolDownCheck(@NotNull Player player) {
        // A sender holding any bypass node is never put on cooldown, and no timestamp is recorded
        // for them.
        if (this.canByPassCoolDown.stream().anyMatch(permissionNode -> permissionNode.has(player))) {
            return -1;
        }

        long currentMillis = System.currentTimeMillis();
        Long coolDownMillis = cooldownMap.get(player.getUniqueId());

        // A first use starts the cooldown and lets the command run.
        if (coolDownMillis == null) {
            cooldownMap.put(player.getUniqueId(), currentMillis + coolDown * 1000);
            return -1;
        }

        if (currentMillis < coolDownMillis) {
            // Returns the remaining whole seconds, truncated. With a 5 s cooldown started at time
            // t, a call at t+2500 ms returns 2500/1000 = 2.
            return (coolDownMillis - currentMillis) / 1000;
        }

        // Once the cooldown has passed, this use starts a fresh window.
        cooldownMap.put(player.getUniqueId(), currentMillis + coolDown * 1000);

        return -1;
    }

    public boolean hasSufficientPermissions(@NotNull CommandSender sender) {
        // Operators and holders of "*" skip the node check entirely; for other senders, an empty
        // node list means anyone may run the command.
        if (!sender.isOp() && !sender.hasPermission("*")) {
            if (this.permissionNodes.isEmpty()) return true;

            return this.permissionNodes.stream()
                    .anyMatch(permissionNode -> permissionNode.has(sender));
        }

        return true;
    }

    public boolean canExecute(CommandSender sender) {
        return this.requirement.test(sender);
    }

    private void defaultExecutors() {
        if (this.executors.containsKey(ExecutorType.PLAYER) && !this.executors.containsKey(ExecutorType.CONSOLE)) {
            this.executors.put(ExecutorType.CONSOLE, (ConsoleCommandExecutor) (console, args) -> console.sendMessage("§cThis commands can't be executed from the console, only players can execute this command!"));
        }

        if (this.executors.containsKey(ExecutorType.CONSOLE) && !this.executors.containsKey(ExecutorType.PLAYER)) {
            this.executors.put(ExecutorType.PLAYER, (PlayerCommandExecutor) (player, args) -> player.sendMessage("§cThis commands can't be executed by a player, only the console can execute this command!"));
        }

        if (this.executors.isEmpty()) {
            this.executors.put(ExecutorType.GENERIC, (GenericCommandExecutor) (sender, args) -> sender.sendMessage("§cThis commands doesn't have any set executor!"));
        }
    }
}
