// Stand-in for the Paper API (no registry here serves it): the providers of one entrypoint; the
// iterator can remove them.
package io.papermc.paper.plugin.storage;

import io.papermc.paper.plugin.provider.PluginProvider;

import java.util.ArrayList;
import java.util.List;

public class ProviderStorage<T> {
    private final List<PluginProvider<T>> providers = new ArrayList<>();

    public void register(PluginProvider<T> provider) {
        providers.add(provider);
    }

    public Iterable<PluginProvider<T>> getRegisteredProviders() {
        return providers;
    }
}
