// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.ConversationFragment (not served here),
// under the name this project's IMKit copy gives it (SparklyShakeFragment): the conversation screen's body.
// It reads "targetId" and "ConversationType" from its activity's intent, lists the connected
// user's messages of that conversation (rows from the message providers of
// SparklyChoice.conversationConfig()), keeps them current as messages are sent and received and as
// senders' names and portraits arrive, marks them read while shown, and sends text typed in its
// input bar (telling the peer of the typing).
package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.SparklyFalse;
import io.rong.imkit.config.SparklyChoice;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.userinfo.SparklyBorderReply;
import io.rong.imkit.userinfo.model.SparklyGreyBitmap;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SparklyShakeFragment extends Fragment {
    private final BaseAdapter<SparklyFriendMedium> adapter = new BaseAdapter<SparklyFriendMedium>() {
        {
            mProviderManager = SparklyChoice.conversationConfig().getMessageListProvider();
        }
    };
    private RecyclerView list;
    private RongExtension extension;
    private String targetId;
    private Conversation.ConversationType type;
    private long lastTyping;

    /** Refreshes are posted: a change may come from a row being bound (a provider updating its expansion). */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LocalImServer.Observer observer = new LocalImServer.Observer() {
        @Override
        public void onMessage(String userId, Message message) {
            if (mine(userId) && type == message.getConversationType() && TextUtils.equals(targetId, message.getTargetId())) {
                main.post(SparklyShakeFragment.this::refresh);
            }
        }

        @Override
        public void onChanged(String userId) {
            if (mine(userId)) {
                main.post(SparklyShakeFragment.this::refresh);
            }
        }
    };

    private final SparklyBorderReply.SparklyEaderThrough userObserver = new SparklyBorderReply.SparklyEaderThrough() {
        @Override
        public void onUserUpdate(UserInfo info) {
            // Posted: the update may come from a row being bound (a provider answering at once).
            if (list != null) {
                list.post(SparklyShakeFragment.this::refresh);
            }
        }

        @Override
        public void onGroupUpdate(Group group) {
        }

        @Override
        public void onGroupUserInfoUpdate(SparklyGreyBitmap groupUserInfo) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = requireActivity().getIntent();
        targetId = intent.getStringExtra("targetId");
        String typeName = intent.getStringExtra("ConversationType");
        type = TextUtils.isEmpty(typeName) ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.valueOf(typeName.toUpperCase(Locale.US));
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        list = new RecyclerView(requireContext());
        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        manager.setStackFromEnd(true);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        extension = new RongExtension(requireContext(), targetId, this::sendText);
        extension.getInputEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long now = System.currentTimeMillis();
                if (s.length() > 0 && now - lastTyping > SparklyButton.TYPING_MILLIS) {
                    lastTyping = now;
                    RongIMClient.getInstance().sendTypingStatus(type, targetId, "RC:TxtMsg");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalImServer.get().addObserver(observer);
        SparklyBorderReply.getInstance().addUserDataObserver(userObserver);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        markRead();
    }

    @Override
    public void onDestroyView() {
        main.removeCallbacksAndMessages(null);
        LocalImServer.get().removeObserver(observer);
        SparklyBorderReply.getInstance().removeUserDataObserver(userObserver);
        super.onDestroyView();
    }

    /** Whether the fragment took the back press itself; it has no panel to close, so never. */
    public boolean onBackPressed() {
        return false;
    }

    private boolean mine(String userId) {
        return userId.equals(RongIMClient.getInstance().getCurrentUserId());
    }

    private void sendText(String text) {
        Message message = Message.obtain(targetId, type, TextMessage.obtain(text));
        SparklyFalse.getInstance().sendMessage(message, null, null, null);
    }

    /**
     * Clears the unread count directly on the in-memory server and sends no read receipt, unlike
     * IMKit's conversation screen, which also sends receipts for the types ConversationConfig
     * marks for read receipts.
     */
    private void markRead() {
        if (isResumed() && RongIMClient.getInstance().getCurrentUserId() != null && targetId != null) {
            LocalImServer.get().clearUnread(RongIMClient.getInstance().getCurrentUserId(), type, targetId);
        }
    }

    /**
     * Each change reloads every message of the conversation and rebinds the whole list, unlike
     * IMKit's screen, which loads history page by page.
     */
    private void refresh() {
        if (list == null) {
            return;
        }
        String me = RongIMClient.getInstance().getCurrentUserId();
        List<SparklyFriendMedium> items = new ArrayList<>();
        if (me != null && targetId != null) {
            for (Message m : LocalImServer.get().messages(me, type, targetId)) {
                items.add(new SparklyFriendMedium(m));
            }
        }
        adapter.setDataCollection(items);
        adapter.notifyDataSetChanged();
        if (!items.isEmpty()) {
            list.scrollToPosition(items.size() - 1);
        }
        markRead();
    }
}
