// Stand-in for RongCloud IMKit's ConversationViewModel (not served here), under the name this
// project's IMKit copy gives it: the conversation screen's typing indicator. When a peer of the
// connected user is typing it reports who and what (text, or voice for "RC:VcMsg"); six seconds
// later, or when that peer's message arrives, it reports nobody typing (a null typingList).
package io.rong.imkit.conversation;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.rong.imkit.model.SparklyRemindGender;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Collections;

/**
 * IMKit's ConversationViewModel also loads, pages and holds the conversation's message list and
 * its events; this stub keeps only the typing state, learned from the in-memory server's observer.
 */
public class SparklyButton extends ViewModel {
    static final long TYPING_MILLIS = 6000;

    private final MutableLiveData<SparklyRemindGender> typing = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocalImServer.Observer observer = new LocalImServer.Observer() {
        @Override
        public void onTyping(String userId, Conversation.ConversationType type, String targetId, String fromUserId, String objectName) {
            if (userId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                LocalImServer.runOnMain(() -> started(type, targetId, fromUserId, objectName));
            }
        }

        @Override
        public void onMessage(String userId, Message message) {
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && userId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                LocalImServer.runOnMain(() -> stopped(message.getConversationType(), message.getTargetId()));
            }
        }
    };

    public SparklyButton() {
        LocalImServer.get().addObserver(observer);
    }

    public LiveData<SparklyRemindGender> getTypingStatusInfo() {
        return typing;
    }

    private void started(Conversation.ConversationType type, String targetId, String fromUserId, String objectName) {
        SparklyRemindGender.SparklyThumbSort user = new SparklyRemindGender.SparklyThumbSort();
        user.userId = fromUserId;
        user.sendTime = System.currentTimeMillis();
        user.type = "RC:VcMsg".equals(objectName) ? SparklyRemindGender.SparklyThumbSort.SparklyPriceCommenBean.voice
                : SparklyRemindGender.SparklyThumbSort.SparklyPriceCommenBean.text;
        SparklyRemindGender info = new SparklyRemindGender();
        info.conversationType = type;
        info.targetId = targetId;
        info.typingList = Collections.singletonList(user);
        typing.setValue(info);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> stopped(type, targetId), TYPING_MILLIS);
    }

    private void stopped(Conversation.ConversationType type, String targetId) {
        SparklyRemindGender current = typing.getValue();
        if (current == null || current.typingList == null || current.conversationType != type || !targetId.equals(current.targetId)) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        SparklyRemindGender info = new SparklyRemindGender();
        info.conversationType = type;
        info.targetId = targetId;
        typing.setValue(info);
    }

    @Override
    protected void onCleared() {
        LocalImServer.get().removeObserver(observer);
        handler.removeCallbacksAndMessages(null);
    }
}
