/*
 * Common parent of the executor interfaces; any type that does not override getType reports
 * UNDEFINED.
 */
package club.bramefen.loademup.libs.commands.executors;

public interface ICommandExecutor {

    default ExecutorType getType() {
        return ExecutorType.UNDEFINED;
    }
}
