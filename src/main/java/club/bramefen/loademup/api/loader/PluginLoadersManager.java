package club.bramefen.loademup.api.loader;

import club.bramefen.loademup.api.platform.Platform;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The Plugin Loaders manager for getting loaders or finding the best loader for the current platform
 *
 */
public interface PluginLoadersManager {


    /**
     * Registers a plugin loader
     *
     * @param platform the platform of the loader
     * @param loader   the loader instance
     */
    void registerPluginLoader(Platform platform, PluginLoader loader);

    /**
     * @return all registered loader
     */
    Map<Platform, PluginLoader> getLoaders();

    /**
     * Finds a supported loader for the current operation or null if none available
     *
     * @return best loader to use
     */
    @Nullable
    PluginLoader findBestLoader();

}
