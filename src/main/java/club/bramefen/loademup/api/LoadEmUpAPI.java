package club.bramefen.loademup.api;

import club.bramefen.loademup.api.constant.Environment;
import club.bramefen.loademup.api.loader.PluginLoader;
import club.bramefen.loademup.api.loader.PluginLoadersManager;
import club.bramefen.loademup.api.virustotal.VirusTotal;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * The API FOR THE LOADEMUP PLUGIN
 */
public interface LoadEmUpAPI {

    /**
     * @return the managment api for adding loaders into the list
     */
    PluginLoadersManager getLoadersManager();

    /**
     * @return the loader for the current version of minecraft
     */
    @NotNull PluginLoader getLoader();

    /**
     * @return the current loademup enviornment
     */
    Environment getEnvironment();
    
    /**
     * @return optionally the optional VirusTotal Checker Integration
     */
    Optional<VirusTotal> getVirusTotalIntegration();
}
