// Stand-in for the Paper API (no registry here serves it); PluginDescriptionFile implements it.
package io.papermc.paper.plugin.configuration;

import java.util.List;

public interface PluginMeta {

    String getName();

    List<String> getPluginDependencies();

    List<String> getPluginSoftDependencies();
}
