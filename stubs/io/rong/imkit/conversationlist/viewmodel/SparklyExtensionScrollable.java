// Stand-in for RongCloud IMKit's ConversationListViewModel (not served here), under the name this
// project's IMKit copy gives it: the connected user's conversations from the in-memory IM, newest
// first, 50 more per load-more, kept current as messages, read marks and user names change; a
// notice while not connected; the end of a manual refresh or load-more. The list items are the
// app's SparklyFillterFlowBean (see ListItems), so the list LiveData is untyped here.
package io.rong.imkit.conversationlist.viewmodel;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import io.rong.imkit.conversationlist.ListItems;
import io.rong.imkit.conversationlist.model.SparklySurfaceInject;
import io.rong.imkit.event.Event;
import io.rong.imkit.model.SparklyReset;
import io.rong.imkit.userinfo.SparklyBorderReply;
import io.rong.imkit.userinfo.model.SparklyGreyBitmap;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SparklyExtensionScrollable extends AndroidViewModel {
    static final int PAGE = 50;

    private final MutableLiveData<List<Object>> conversations = new MutableLiveData<>();
    private final MutableLiveData<SparklyReset> notice = new MutableLiveData<>();
    private final MutableLiveData<Event.SparklyLanguageRefuse> refreshEvent = new MutableLiveData<>();
    private int limit = PAGE;

    private final LocalImServer.Observer observer = new LocalImServer.Observer() {
        @Override
        public void onMessage(String userId, Message message) {
            if (userId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                LocalImServer.runOnMain(SparklyExtensionScrollable.this::load);
            }
        }

        @Override
        public void onChanged(String userId) {
            if (userId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                LocalImServer.runOnMain(SparklyExtensionScrollable.this::load);
            }
        }

        @Override
        public void onConnection(String userId, boolean online) {
            LocalImServer.runOnMain(() -> {
                showNotice();
                load();
            });
        }
    };

    private final SparklyBorderReply.SparklyEaderThrough userObserver = new SparklyBorderReply.SparklyEaderThrough() {
        @Override
        public void onUserUpdate(UserInfo info) {
            LocalImServer.runOnMain(SparklyExtensionScrollable.this::load);
        }

        @Override
        public void onGroupUpdate(Group group) {
            LocalImServer.runOnMain(SparklyExtensionScrollable.this::load);
        }

        @Override
        public void onGroupUserInfoUpdate(SparklyGreyBitmap groupUserInfo) {
        }
    };

    public SparklyExtensionScrollable(Application application) {
        super(application);
        LocalImServer.get().addObserver(observer);
        SparklyBorderReply.getInstance().addUserDataObserver(userObserver);
        LocalImServer.runOnMain(this::showNotice);
    }

    /** loadMore: 50 more rows; isEventManual: a pull or load-more gesture waits for its end event. */
    public void getConversationList(boolean loadMore, boolean isEventManual) {
        if (loadMore) {
            limit += PAGE;
        }
        LocalImServer.runOnMain(() -> {
            load();
            if (isEventManual) {
                refreshEvent.setValue(new Event.SparklyLanguageRefuse(loadMore ? RefreshState.LoadFinish : RefreshState.RefreshFinish));
            }
        });
    }

    /** Reloads after one conversation changed. */
    public void getConversation(Conversation.ConversationType type, String targetId) {
        LocalImServer.runOnMain(this::load);
    }

    /** The in-memory IM posts no system notifications, so there are none to clear. */
    public void clearAllNotification() {
    }

    @SuppressWarnings("rawtypes")
    public LiveData getConversationListLiveData() {
        return conversations;
    }

    public LiveData<SparklyReset> getNoticeContentLiveData() {
        return notice;
    }

    public LiveData<Event.SparklyLanguageRefuse> getRefreshEventLiveData() {
        return refreshEvent;
    }

    private void load() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        String me = RongIMClient.getInstance().getCurrentUserId();
        List<Object> items = new ArrayList<>();
        if (me != null) {
            for (Conversation c : LocalImServer.get().conversations(me)) {
                if (items.size() >= limit) {
                    break;
                }
                items.add(ListItems.wrap(new SparklySurfaceInject(getApplication(), c)));
            }
        }
        conversations.setValue(items);
    }

    private void showNotice() {
        boolean connected = RongIMClient.getInstance().getCurrentUserId() != null;
        notice.setValue(new SparklyReset(!connected, connected ? "" : "Chat is not connected.", 0));
    }

    @Override
    protected void onCleared() {
        LocalImServer.get().removeObserver(observer);
        SparklyBorderReply.getInstance().removeUserDataObserver(userObserver);
    }
}
