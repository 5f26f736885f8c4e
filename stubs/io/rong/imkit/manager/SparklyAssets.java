// Stand-in for RongCloud IMKit's UnReadMessageManager (not served here), under the name this
// project's IMKit copy gives it (obfuscated.md 1.12): tells observers the connected user's total
// unread count over the conversation types they name, computed by the in-memory IM from the stored
// messages: once when added, then on every message, read mark, removal or (dis)connection.
package io.rong.imkit.manager;

import io.rong.imlib.LocalImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SparklyAssets {
    /** IUnReadMessageObserver. */
    public interface SparklyFlagEssage {
        void onCountChanged(int count);
    }

    private static final SparklyAssets INSTANCE = new SparklyAssets();
    private final Map<SparklyFlagEssage, List<Conversation.ConversationType>> observers = new ConcurrentHashMap<>();

    private SparklyAssets() {
        LocalImServer.get().addObserver(new LocalImServer.Observer() {
            @Override
            public void onMessage(String userId, Message message) {
                changed(userId);
            }

            @Override
            public void onChanged(String userId) {
                changed(userId);
            }

            @Override
            public void onConnection(String userId, boolean online) {
                LocalImServer.runOnMain(() -> observers.keySet().forEach(o -> tell(o)));
            }
        });
    }

    public static SparklyAssets getInstance() {
        return INSTANCE;
    }

    public void addObserver(Conversation.ConversationType[] types, SparklyFlagEssage observer) {
        if (observer == null) {
            return;
        }
        observers.put(observer, Arrays.asList(types == null ? new Conversation.ConversationType[0] : types));
        LocalImServer.runOnMain(() -> tell(observer));
    }

    public void removeObserver(SparklyFlagEssage observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    private void changed(String userId) {
        if (userId.equals(RongIMClient.getInstance().getCurrentUserId())) {
            LocalImServer.runOnMain(() -> observers.keySet().forEach(o -> tell(o)));
        }
    }

    private void tell(SparklyFlagEssage observer) {
        List<Conversation.ConversationType> types = observers.get(observer);
        if (types == null) {
            return;
        }
        String me = RongIMClient.getInstance().getCurrentUserId();
        int count = 0;
        if (me != null) {
            for (Conversation c : LocalImServer.get().conversations(me)) {
                if (types.contains(c.getConversationType())) {
                    count += c.getUnreadMessageCount();
                }
            }
        }
        observer.onCountChanged(count);
    }
}
