/*
 * Functional executor whose run method receives the sender as a Player together with the parsed
 * arguments; getType reports PLAYER to mark that requirement.
 */
package club.bramefen.loademup.libs.commands.executors;

import club.bramefen.loademup.libs.commands.arguments.CommandArguments;

import org.bukkit.entity.Player;

@FunctionalInterface
public interface PlayerCommandExecutor extends ICommandExecutor {

    void run(Player sender, CommandArguments args);

    @Override
    default ExecutorType getType() {
        return ExecutorType.PLAYER;
    }
}
