// Stand-in for RongCloud IM's io.rong.imlib.RongIMClient (not served here): the IM client of this
// process, talking to the in-memory IM (LocalImServer). connect() takes the token the backend
// stand-in hands out ("im-" + user id, see stubs/backend/ChatApi.java) and makes that user the
// current one; messages are sent as that user and the user's received messages reach the receive
// listeners. Callbacks and listeners run on the main thread (at once when called on it). Push
// content/data are kept by no one: nobody here is offline in the push sense.
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.BlockedMessageInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReceivedProfile;
import io.rong.message.MediaMessageContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    public enum ErrorCode {
        NOT_CONNECTED(30001, "Not connected to the IM."),
        MESSAGE_NOT_FOUND(34010, "No such message."),
        UPLOAD_FAILED(34011, "The file could not be uploaded.");

        public final int code;
        public final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004, "The IM token is not valid.");

        public final int code;
        public final String msg;

        ConnectionErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    /** The IM kit's receive listener: left/hasPackage/offline describe the batch (always 0/false/false here). */
    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface DestructCountDownTimerListener {
        void onTick(long millisUntilFinished, String messageId);

        void onStop(String messageId);
    }

    /** Told when the server refuses a message; the in-memory IM refuses none. */
    public interface MessageBlockListener {
        void onMessageBlock(BlockedMessageInfo info);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final LocalImServer server = LocalImServer.get();
    private final List<OnReceiveMessageWrapperListener> kitListeners = new CopyOnWriteArrayList<>();
    private final List<io.rong.imlib.listener.OnReceiveMessageWrapperListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String currentUserId;
    private MessageBlockListener blockListener;

    private RongIMClient() {
        server.addObserver(new LocalImServer.Observer() {
            @Override
            public void onMessage(String userId, Message message) {
                if (message.getMessageDirection() == Message.MessageDirection.RECEIVE && userId.equals(currentUserId)) {
                    LocalImServer.runOnMain(() -> dispatch(message));
                }
            }
        });
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Registers the app's own message content types (see LocalImServer.registerMessageType). */
    public static void registerMessageType(List<Class<? extends MessageContent>> types) {
        for (Class<? extends MessageContent> type : types) {
            LocalImServer.get().registerMessageType(type);
        }
    }

    /** Accepts "im-" + user id; any other token fails with RC_CONN_TOKEN_INCORRECT. */
    public static void connect(String token, ConnectCallback callback) {
        // The part after "im-" is taken as the user id with no check against any server, whereas
        // the SDK sends the token to its servers, which can reject it.
        String userId = token != null && token.startsWith("im-") ? token.substring(3).trim() : "";
        LocalImServer.runOnMain(() -> {
            if (userId.isEmpty()) {
                if (callback != null) {
                    callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                }
                return;
            }
            INSTANCE.logout();
            INSTANCE.currentUserId = userId;
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            }
            INSTANCE.server.setOnline(userId, true);
            if (callback != null) {
                callback.onSuccess(userId);
            }
        });
    }

    /** Disconnects; the current user is forgotten (its messages stay on the in-memory server). */
    public void logout() {
        String old = currentUserId;
        currentUserId = null;
        if (old != null) {
            server.setOnline(old, false);
        }
    }

    /** The connected user's id, or null. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        String me = currentUserId;
        if (me == null) {
            LocalImServer.runOnMain(() -> {
                if (callback != null) {
                    callback.onError(message, ErrorCode.NOT_CONNECTED);
                }
            });
            return;
        }
        server.attach(me, message);
        LocalImServer.runOnMain(() -> {
            if (callback != null) {
                callback.onAttached(message);
            }
        });
        server.deliver(me, message);
        LocalImServer.runOnMain(() -> {
            if (callback != null) {
                callback.onSuccess(message);
            }
        });
    }

    /** The IM "uploads" the file itself: on this machine the local file is its own URL. */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        String me = currentUserId;
        if (me == null) {
            LocalImServer.runOnMain(() -> {
                if (callback != null) {
                    callback.onError(message, ErrorCode.NOT_CONNECTED);
                }
            });
            return;
        }
        server.attach(me, message);
        if (message.getContent() instanceof MediaMessageContent) {
            MediaMessageContent media = (MediaMessageContent) message.getContent();
            if (media.getMediaUrl() == null) {
                media.setMediaUrl(media.getLocalPath());
            }
        }
        server.deliver(me, message);
        LocalImServer.runOnMain(() -> {
            if (callback != null) {
                callback.onAttached(message);
                // Progress jumps straight to 100 in one main-thread post, right after delivery,
                // where the SDK reports upload progress step by step while the file goes to its
                // storage.
                callback.onProgress(message, 100);
                callback.onSuccess(message);
            }
        });
    }

    /** The app uploads the file and reports its URL through the uploader; only then is it delivered. */
    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        String me = currentUserId;
        if (me == null) {
            LocalImServer.runOnMain(() -> {
                if (callback != null) {
                    callback.onError(message, ErrorCode.NOT_CONNECTED);
                }
            });
            return;
        }
        server.attach(me, message);
        IRongCallback.MediaMessageUploader uploader = new IRongCallback.MediaMessageUploader() {
            private boolean done;

            @Override
            public void success(Uri uri) {
                if (done) {
                    return;
                }
                done = true;
                if (message.getContent() instanceof MediaMessageContent) {
                    ((MediaMessageContent) message.getContent()).setMediaUrl(uri);
                }
                server.deliver(me, message);
                LocalImServer.runOnMain(() -> {
                    if (callback != null) {
                        callback.onProgress(message, 100);
                        callback.onSuccess(message);
                    }
                });
            }

            @Override
            public void error() {
                if (done) {
                    return;
                }
                done = true;
                server.fail(me, message);
                LocalImServer.runOnMain(() -> {
                    if (callback != null) {
                        callback.onError(message, ErrorCode.UPLOAD_FAILED);
                    }
                });
            }
        };
        LocalImServer.runOnMain(() -> {
            if (callback != null) {
                callback.onAttached(message, uploader);
            }
        });
    }

    public void addOnReceiveMessageListener(io.rong.imlib.listener.OnReceiveMessageWrapperListener listener) {
        listeners.add(listener);
    }

    public void addOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        kitListeners.add(listener);
    }

    public void removeOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        kitListeners.remove(listener);
    }

    public void setMessageBlockListener(MessageBlockListener listener) {
        blockListener = listener;
    }

    public void getMessageByUid(String uid, ResultCallback<Message> callback) {
        String me = currentUserId;
        Message message = me == null ? null : server.messageByUid(me, uid);
        LocalImServer.runOnMain(() -> {
            if (message != null) {
                callback.onSuccess(message);
            } else {
                callback.onError(me == null ? ErrorCode.NOT_CONNECTED : ErrorCode.MESSAGE_NOT_FOUND);
            }
        });
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        String me = currentUserId;
        Message message = me == null ? null : server.messageById(me, messageId);
        LocalImServer.runOnMain(() -> {
            if (message != null) {
                callback.onSuccess(message);
            } else {
                callback.onError(me == null ? ErrorCode.NOT_CONNECTED : ErrorCode.MESSAGE_NOT_FOUND);
            }
        });
    }

    /** Tells the peer that a message of this kind (object name, e.g. "RC:TxtMsg") is being composed. */
    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String objectName) {
        String me = currentUserId;
        if (me != null) {
            server.typing(me, type, targetId, objectName);
        }
    }

    /** Stores the message's current sent status. */
    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        String me = currentUserId;
        boolean found = me != null && server.setSentStatus(me, message.getMessageId(), message.getSentStatus());
        result(callback, found, me);
    }

    /** Marks the conversation's received messages read (the sender sees them READ). */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String me = currentUserId;
        if (me != null) {
            server.clearUnread(me, type, targetId);
        }
        result(callback, me != null, me);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String me = currentUserId;
        if (me != null) {
            server.removeConversation(me, type, targetId);
        }
        result(callback, me != null, me);
    }

    private static void result(ResultCallback<Boolean> callback, boolean ok, String me) {
        if (callback == null) {
            return;
        }
        LocalImServer.runOnMain(() -> {
            if (me == null) {
                callback.onError(ErrorCode.NOT_CONNECTED);
            } else {
                callback.onSuccess(ok);
            }
        });
    }

    private void dispatch(Message message) {
        for (OnReceiveMessageWrapperListener l : kitListeners) {
            l.onReceived(message, 0, false, false);
        }
        for (io.rong.imlib.listener.OnReceiveMessageWrapperListener l : listeners) {
            l.onReceivedMessage(message, new ReceivedProfile(0, false, false));
        }
    }
}
