// Stand-in for the Paper API (no registry here serves it).
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    PluginDescriptionFile getDescription();

    default PluginMeta getPluginMeta() {
        return getDescription();
    }

    File getDataFolder();

    Logger getLogger();

    InputStream getResource(String filename);

    Server getServer();

    boolean isEnabled();

    void reloadConfig();

    void onLoad();

    void onEnable();

    void onDisable();
}
