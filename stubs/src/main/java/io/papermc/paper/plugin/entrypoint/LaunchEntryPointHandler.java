// Stand-in for the Paper API (no registry here serves it): the providers of the loaded plugins,
// by entrypoint.
package io.papermc.paper.plugin.entrypoint;

import io.papermc.paper.plugin.provider.PluginProvider;
import io.papermc.paper.plugin.storage.ProviderStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LaunchEntryPointHandler {

    public static final LaunchEntryPointHandler INSTANCE = new LaunchEntryPointHandler();

    private final Map<Entrypoint<?>, ProviderStorage<?>> storage = new ConcurrentHashMap<>();

    private LaunchEntryPointHandler() {
    }

    @SuppressWarnings("unchecked")
    public <T> void register(Entrypoint<T> entrypoint, PluginProvider<T> provider) {
        ((ProviderStorage<T>) storage.computeIfAbsent(entrypoint, key -> new ProviderStorage<T>())).register(provider);
    }

    public Map<Entrypoint<?>, ProviderStorage<?>> getStorage() {
        return storage;
    }
}
