/*
 * Base for objects that build a named CommandAPI on demand and can attach a help listing to it.
 */
package club.bramefen.loademup.libs.commands.utility;

import club.bramefen.loademup.libs.commands.usable.CommandAPI;
import club.bramefen.loademup.libs.commands.utility.helpers.HelpExecutor;
import club.bramefen.loademup.libs.commands.utility.helpers.Helpable;

import java.util.function.Supplier;

/**
 * A {@link Supplier} for creating the instance of a command
 */
public abstract class CommandSupplier implements Supplier<CommandAPI>, Helpable {

    /**
     * The name that HelpExecutor prints in its header and uses to prefix every help line and
     * suggestion.
     */
    protected final String name;

    public CommandSupplier(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a fresh CommandAPI with the given name and installs HelpExecutor as its executor only
     * when getHelp returns entries. A supplier that keeps the default empty help therefore gets a
     * bare command.
     */
    protected CommandAPI create(String name) {
        final CommandAPI command = new CommandAPI(name);
        if (!this.getHelp().isEmpty()) {
            command.executes(new HelpExecutor(this));
        }
        return command;
    }
}
