// Stand-in for the Paper API (no registry here serves it): what a paper-plugin.yml bootstrapper is handed.
package io.papermc.paper.plugin.bootstrap;

public interface BootstrapContext extends PluginProviderContext {
}
