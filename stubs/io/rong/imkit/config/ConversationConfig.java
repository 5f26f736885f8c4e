// Stand-in for RongCloud IMKit's io.rong.imkit.config.ConversationConfig (not served here): the
// conversation screen's settings: which conversation types show read receipts, and the message
// item providers (the app's, added with addMessageProvider at start-up, ahead of the kit's own for
// text, pictures and anything else).
package io.rong.imkit.config;

import io.rong.imkit.conversation.messgelist.provider.SparklyBoost;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.UnknownMessageItemProvider;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ConversationConfig {
    private final Set<Conversation.ConversationType> readReceiptTypes = EnumSet.noneOf(Conversation.ConversationType.class);
    private final List<SparklyBoost<?>> appProviders = new ArrayList<>();
    private final List<SparklyBoost<?>> kitProviders = Arrays.asList(new TextMessageItemProvider(), new ImageMessageItemProvider());
    private final UnknownMessageItemProvider unknownProvider = new UnknownMessageItemProvider();

    public synchronized void setSupportReadReceiptConversationType(Conversation.ConversationType... types) {
        readReceiptTypes.clear();
        readReceiptTypes.addAll(Arrays.asList(types));
    }

    public synchronized boolean isShowReadReceipt(Conversation.ConversationType type) {
        return readReceiptTypes.contains(type);
    }

    /** Adds the app's provider; one of the same class added before (a restarted app) gives way to it. */
    public synchronized void addMessageProvider(SparklyBoost<?> provider) {
        appProviders.removeIf(p -> p.getClass() == provider.getClass());
        appProviders.add(provider);
    }

    /** The providers for a conversation's message list. */
    public synchronized ProviderManager<SparklyFriendMedium> getMessageListProvider() {
        ProviderManager<SparklyFriendMedium> manager = new ProviderManager<>(unknownProvider);
        for (SparklyBoost<?> p : all()) {
            manager.addProvider(p);
        }
        return manager;
    }

    /** The provider that shows (and summarises) this content. */
    public synchronized SparklyBoost<?> getMessageProvider(MessageContent content) {
        for (SparklyBoost<?> p : all()) {
            if (p.isSummaryType(content)) {
                return p;
            }
        }
        return unknownProvider;
    }

    private List<SparklyBoost<?>> all() {
        List<SparklyBoost<?>> list = new ArrayList<>(appProviders);
        list.addAll(kitProviders);
        return list;
    }
}
