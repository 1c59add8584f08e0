// Stand-in for the Paper API (no registry here serves it).
package io.papermc.paper.plugin.bootstrap;

public interface PluginProviderContext {
}
