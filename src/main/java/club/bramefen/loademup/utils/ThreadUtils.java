/*
 * Finds live JVM threads that belong to a plugin, judged by the class loader of the thread's class
 * or of its Runnable target. Threads whose names mark them as server or runtime threads are left
 * out.
 */
package club.bramefen.loademup.utils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ThreadUtils {

    /**
     * Prefixes are matched case-sensitively with startsWith. A match excludes the thread even when
     * its class loader points at the plugin, for example "Craft Scheduler Thread - 3".
     */
    private static final Set<String> KNOWN_THREAD_PREFIXES = Set.of(
            "Craft", "Netty", "Paper", "Async Chat", "Server thread", "ForkJoinPool"
    );

    public static @NotNull Set<Thread> getAllThreads() {
        // The key set is a snapshot of the threads alive at the call; threads started later are
        // not included.
        return Thread.getAllStackTraces().keySet();
    }

    public static boolean isThreadFromPlugin(@NotNull Thread thread, @NotNull Plugin plugin) {
        ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();

        // The plain Thread class reports the bootstrap loader as null, so this check succeeds only
        // for Thread subclasses loaded by the plugin. Other threads fall through to the target
        // check.
        if (pluginClassLoader.equals(thread.getClass().getClassLoader())) {
            return true;
        }

        Runnable target = getRunnableTarget(thread);
        return target != null && pluginClassLoader.equals(target.getClass().getClassLoader());
    }

    public static @NotNull Set<Thread> getThreadsFromPlugin(Plugin plugin) {
        Set<Thread> result = new HashSet<>();

        for (Thread thread : getAllThreads()) {
            if (isThreadFromPlugin(thread, plugin) && !isSystemThread(thread)) {
                result.add(thread);
            }
        }

        return result;
    }

    @Nullable
    private static Runnable getRunnableTarget(Thread thread) {
        try {
            // The private target field holds the Runnable given to the Thread constructor. Any
            // failure to read it, including a module access error from setAccessible, is swallowed
            // and treated as no target.
            Field targetField = Thread.class.getDeclaredField("target");
            targetField.setAccessible(true);
            Object target = targetField.get(thread);

            if (target instanceof Runnable runnable) {
                return runnable;
            }
        } catch (Throwable ignored) {
            // the target field may be missing or inaccessible on this JVM
        }
        return null;
    }

    private static boolean isSystemThread(Thread thread) {
        for (String prefix : KNOWN_THREAD_PREFIXES) {
            if (thread.getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
