// Stand-in for the Paper API (no registry here serves it): the bootstrapper a paper-plugin.yml names.
package io.papermc.paper.plugin.bootstrap;

import org.bukkit.plugin.java.JavaPlugin;

public interface PluginBootstrap {

    void bootstrap(BootstrapContext context);

    JavaPlugin createPlugin(PluginProviderContext context);
}
