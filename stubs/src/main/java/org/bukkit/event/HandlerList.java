// Stand-in for the Paper API (no registry here serves it): every registered event handler, in
// priority order.
package org.bukkit.event;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;

public class HandlerList {

    private record Registration(Class<? extends Event> event, Listener listener, EventPriority priority,
                                EventExecutor executor, Plugin plugin) {
    }

    private static final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public static void register(Class<? extends Event> event, Listener listener, EventPriority priority,
                                EventExecutor executor, Plugin plugin) {
        registrations.add(new Registration(event, listener, priority, executor, plugin));
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    public static void call(Event event) {
        for (Registration registration : registrations) {
            if (registration.event().isInstance(event) && registration.plugin().isEnabled()) {
                // An exception from a handler stops the loop and reaches the caller; Paper logs it
                // and runs the remaining handlers.
                registration.executor().execute(registration.listener(), event);
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        registrations.removeIf(registration -> registration.plugin().equals(plugin));
    }
}
