// Stand-in for RongCloud IMKit's io.rong.imkit.config.ConversationListConfig (not served here): the
// conversation list's row providers (the kit's default row: avatar, title, last message, time,
// unread badge) and the app's click listener (none unless set).
package io.rong.imkit.config;

import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.widget.adapter.ProviderManager;

public class ConversationListConfig {
    private final ProviderManager<Object> providerManager = new ProviderManager<>(new BaseConversationProvider());
    private SparklyBillingMultiple listener;

    /** Typed for the list's item class (the app's wrapper of a list conversation). */
    @SuppressWarnings("unchecked")
    public <T> ProviderManager<T> getProviderManager() {
        return (ProviderManager<T>) (ProviderManager<?>) providerManager;
    }

    public SparklyBillingMultiple getListener() {
        return listener;
    }

    public void setBehaviorListener(SparklyBillingMultiple listener) {
        this.listener = listener;
    }
}
