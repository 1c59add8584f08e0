// Stand-in for the Paper API (no registry here serves it): runs plugin tasks on worker threads;
// a plugin's unfinished tasks can be cancelled, which interrupts them.
package org.bukkit.scheduler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "Scheduler Worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Plugin, List<Future<?>>> tasks = new ConcurrentHashMap<>();

    /**
     * Returns nothing in this stub, unlike Bukkit, which returns a BukkitTask and throws
     * IllegalPluginAccessException when the plugin is disabled, a check left out here.
     */
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        final List<Future<?>> pluginTasks = tasks.computeIfAbsent(plugin, key -> new CopyOnWriteArrayList<>());
        final FutureTask<?>[] self = new FutureTask<?>[1];
        self[0] = new FutureTask<>(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                plugin.getLogger().log(Level.WARNING, "Plugin " + plugin.getName() + " generated an exception while executing task", t);
            } finally {
                pluginTasks.remove(self[0]);
            }
        }, null);
        pluginTasks.add(self[0]);
        workers.execute(self[0]);
    }

    public void cancelTasks(Plugin plugin) {
        final List<Future<?>> pluginTasks = tasks.remove(plugin);
        if (pluginTasks != null) pluginTasks.forEach(future -> future.cancel(true));
    }
}
