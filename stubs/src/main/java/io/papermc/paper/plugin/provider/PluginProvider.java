// Stand-in for the Paper API (no registry here serves it): one loaded plugin as its entrypoint sees it.
package io.papermc.paper.plugin.provider;

import io.papermc.paper.plugin.configuration.PluginMeta;

public interface PluginProvider<T> {

    PluginMeta getMeta();
}
