/*
 * Functional executor whose run method receives the sender already typed as the console, together
 * with the parsed arguments; getType reports CONSOLE, the tag that sets it apart from the other
 * executor interfaces.
 */
package club.bramefen.loademup.libs.commands.executors;

import club.bramefen.loademup.libs.commands.arguments.CommandArguments;

import org.bukkit.command.ConsoleCommandSender;

@FunctionalInterface
public interface ConsoleCommandExecutor extends ICommandExecutor {

    void run(ConsoleCommandSender sender, CommandArguments args);

    @Override
    default ExecutorType getType() {
        return ExecutorType.CONSOLE;
    }
}
