/*
 * Self-configuring command bound to a plugin; the constructor stores the plugin before it calls
 * setup, so setup can use the plugin.
 */
package club.bramefen.loademup.libs.commands.usable;

import club.bramefen.loademup.libs.commands.AbstractCommandAPICommand;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class SubCommand<T extends JavaPlugin> extends AbstractCommandAPICommand<SubCommand<T>> {

    protected final T plugin;

    public SubCommand(T plugin, String name) {
        super(name);
        this.plugin = plugin;
        // Runs after plugin is assigned but before any subclass field initialisers.
        this.setup();
    }

    public abstract void setup();

    @Override
    public SubCommand<T> instance() {
        return this;
    }
}
