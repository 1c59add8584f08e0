/*
 * Abstract base for commands that configure themselves: the constructor runs setup right after the
 * parent constructor finishes.
 */
package club.bramefen.loademup.libs.commands.usable;

import club.bramefen.loademup.libs.commands.AbstractCommandAPICommand;

public abstract class CommandAPICommand extends AbstractCommandAPICommand<CommandAPICommand> {

    public CommandAPICommand(String name) {
        super(name);
        // setup runs before any subclass field initialisers, so it must not depend on subclass
        // fields.
        this.setup();
    }

    public abstract void setup();

    @Override
    public CommandAPICommand instance() {
        return this;
    }
}
