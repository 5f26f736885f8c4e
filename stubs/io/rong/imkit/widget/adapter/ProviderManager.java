// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.ProviderManager (not served here): the
// item providers of a list; an item goes to the first provider that takes it, else to the default.
package io.rong.imkit.widget.adapter;

import java.util.ArrayList;
import java.util.List;

public class ProviderManager<T> {
    private final List<SparklyTips<T>> providers = new ArrayList<>();
    private final SparklyTips<T> defaultProvider;

    public ProviderManager(SparklyTips<T> defaultProvider) {
        this.defaultProvider = defaultProvider;
    }

    public synchronized void addProvider(SparklyTips<T> provider) {
        providers.add(provider);
    }

    /** The index of the provider taking the item; the default provider's index is the provider count. */
    public synchronized int getItemViewType(T item) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).isItemViewType(item)) {
                return i;
            }
        }
        return providers.size();
    }

    public synchronized SparklyTips<T> getProvider(int viewType) {
        return viewType >= 0 && viewType < providers.size() ? providers.get(viewType) : defaultProvider;
    }
}
