package club.bramefen.loademup.api.loader;

import club.bramefen.loademup.api.object.SimulationResult;

import java.io.File;

import org.bukkit.plugin.Plugin;

/**
 * Simulates loading, unloading and reloading of plugins and reports the results.
 */
public interface Simulator {

    
    /**
     * Reload and unload take a plugin instance, while load takes a jar file.
     */
    SimulationResult reload(final Plugin plugin);

    SimulationResult load(final File file);

    SimulationResult unload(final Plugin plugin);
}
