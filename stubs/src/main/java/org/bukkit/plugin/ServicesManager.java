// Stand-in for the Paper API (no registry here serves it): services that plugins offer each
// other; the highest priority provider of a service wins.
package org.bukkit.plugin;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServicesManager {

    private record Registration(Class<?> service, Object provider, Plugin plugin, ServicePriority priority) {
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        registrations.add(new Registration(service, provider, plugin, priority));
    }

    public <T> T load(Class<T> service) {
        return registrations.stream()
                .filter(registration -> registration.service().equals(service))
                .max(Comparator.comparing(Registration::priority))
                .map(registration -> service.cast(registration.provider()))
                .orElse(null);
    }

    public void unregisterAll(Plugin plugin) {
        registrations.removeIf(registration -> registration.plugin().equals(plugin));
    }
}
