/*
 * Tags which sender type an executor accepts; UNDEFINED is the default that ICommandExecutor
 * returns.
 */
package club.bramefen.loademup.libs.commands.executors;

public enum ExecutorType {
    GENERIC,
    CONSOLE,
    PLAYER,
    UNDEFINED
}
