/*
 * Concrete builder with no extra behaviour; instance returns this so that inherited chained
 * setters keep the CommandAPI type.
 */
package club.bramefen.loademup.libs.commands.usable;

import club.bramefen.loademup.libs.commands.AbstractCommandAPICommand;

public class CommandAPI extends AbstractCommandAPICommand<CommandAPI> {

    public CommandAPI(String name) {
        super(name);
    }

    @Override
    public CommandAPI instance() {
        return this;
    }
}
