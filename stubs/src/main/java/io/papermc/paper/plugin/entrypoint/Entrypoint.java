// Stand-in for the Paper API (no registry here serves it): a kind of provider the server starts.
package io.papermc.paper.plugin.entrypoint;

import org.bukkit.plugin.java.JavaPlugin;

public final class Entrypoint<T> {

    public static final Entrypoint<JavaPlugin> PLUGIN = new Entrypoint<>();

    private Entrypoint() {
    }
}
