/*
 * Functional executor that accepts any CommandSender with the parsed arguments; getType reports
 * GENERIC, and HelpExecutor implements it so help works for every sender.
 */
package club.bramefen.loademup.libs.commands.executors;

import club.bramefen.loademup.libs.commands.arguments.CommandArguments;

import org.bukkit.command.CommandSender;

@FunctionalInterface
public interface GenericCommandExecutor extends ICommandExecutor {

    void run(CommandSender sender, CommandArguments args);

    @Override
    default ExecutorType getType() {
        return ExecutorType.GENERIC;
    }
}
