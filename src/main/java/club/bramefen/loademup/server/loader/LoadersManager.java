/*
 * Keeps one PluginLoader per Platform in a map and returns the one registered for the platform
 * that is running now.
 */
package club.bramefen.loademup.server.loader;

import club.bramefen.loademup.api.loader.PluginLoader;
import club.bramefen.loademup.api.loader.PluginLoadersManager;
import club.bramefen.loademup.api.platform.DefPlatform;
import club.bramefen.loademup.api.platform.Platform;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class LoadersManager implements PluginLoadersManager {
    private final Map<Platform, PluginLoader> loaders = new HashMap<>();

    @Override
    public void registerPluginLoader(Platform platform, PluginLoader loader) {
        // Registering a second loader for the same platform replaces the first.
        loaders.put(platform, loader);
    }

    @Override
    public Map<Platform, PluginLoader> getLoaders() {
        // The live map is returned, so changes a caller makes to it affect this manager.
        return loaders;
    }

    @Override
    public @Nullable PluginLoader findBestLoader() {
        // Returns null when no loader is registered for the current platform.
        return loaders.get(DefPlatform.getCurrentPlatform());
    }
}
