// Part of the RongCloud IM stand-in (not the SDK; RongCloud is not served here): the IM "server",
// one per process, held in memory on this machine. It keeps every user's conversations: a message
// sent from A to B (PRIVATE) is stored in A's conversation with B (direction SEND) and B's
// conversation with A (RECEIVE, content decoded from its encode() bytes by the content class's
// (byte[]) constructor); conversations, unread counts and read state are computed from those
// messages. A content type outside the SDK's own (io.rong.message) reaches the recipient decoded
// only once registered (registerMessageType, RongIM.registerMessageType), else as an
// UnknownMessage. Observers (the client RongIMClient and the IM kit's view models) hear of stored
// messages, changes, typing and users coming online. Nothing is persisted: a restart empties it.
// The backend stand-in's seed users never connect here, so they receive but do not reply; a test
// (or the lead) can speak for one with send(fromUserId, message).
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.MediaMessageContent;
import io.rong.message.UnknownMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalImServer {
    /** Told of what happens to a user's messages; userId names whose store changed. */
    public interface Observer {
        default void onMessage(String userId, Message message) {
        }

        default void onChanged(String userId) {
        }

        default void onTyping(String userId, Conversation.ConversationType type, String targetId, String fromUserId,
                              String objectName) {
        }

        default void onConnection(String userId, boolean online) {
        }
    }

    private static final LocalImServer INSTANCE = new LocalImServer();
    private static Handler mainHandler;

    /** userId -> "type/targetId" -> that user's copy of the conversation's messages, oldest first. */
    private final Map<String, Map<String, List<Message>>> boxes = new HashMap<>();
    private final Set<String> online = new HashSet<>();
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final Set<Class<?>> registeredTypes = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private int nextMessageId = 1;
    private int nextUid = 1;

    private LocalImServer() {
    }

    public static LocalImServer get() {
        return INSTANCE;
    }

    /** Runs at once on the main thread, else posts to it (the SDK's callbacks come on the main thread). */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        synchronized (LocalImServer.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(task);
    }

    /** Lets recipients decode this content type (the SDK's own types need no registering). */
    public void registerMessageType(Class<? extends MessageContent> type) {
        registeredTypes.add(type);
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void setOnline(String userId, boolean on) {
        boolean changed;
        synchronized (this) {
            changed = on ? online.add(userId) : online.remove(userId);
        }
        if (changed) {
            for (Observer o : observers) {
                o.onConnection(userId, on);
            }
        }
    }

    /** Sends as `from` in one step (attach, then deliver) and returns the message with its ids set. */
    public Message send(String from, Message message) {
        attach(from, message);
        deliver(from, message);
        return message;
    }

    /** Gives the message its ids, time and SENDING state and stores the sender's copy. */
    public void attach(String from, Message message) {
        synchronized (this) {
            message.setSenderUserId(from);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setMessageId(nextMessageId++);
            message.setUId(String.format("LIM-%s-%04d", Long.toString(System.currentTimeMillis(), 36).toUpperCase(), nextUid++));
            message.setSentTime(System.currentTimeMillis());
            message.setSentStatus(Message.SentStatus.SENDING);
            message.setObjectName(objectName(message.getContent()));
            if ((flag(message.getContent()) & 1) != 0) {
                box(from, message.getConversationType(), message.getTargetId()).add(message.copy());
            }
        }
        for (Observer o : observers) {
            o.onMessage(from, message.copy());
        }
    }

    /** Marks the sender's copy SENT and hands a PRIVATE message's recipient a decoded copy. */
    public void deliver(String from, Message message) {
        Message incoming = null;
        String to = message.getConversationType() == Conversation.ConversationType.PRIVATE ? message.getTargetId() : null;
        synchronized (this) {
            message.setSentStatus(Message.SentStatus.SENT);
            Message stored = find(from, message.getConversationType(), message.getTargetId(), message.getMessageId());
            if (stored != null) {
                stored.setSentStatus(Message.SentStatus.SENT);
            }
            if (to != null && !to.equals(from)) {
                incoming = Message.obtain(from, message.getConversationType(), decode(message.getContent(), registeredTypes));
                incoming.setMessageDirection(Message.MessageDirection.RECEIVE);
                incoming.setSenderUserId(from);
                incoming.setMessageId(nextMessageId++);
                incoming.setUId(message.getUId());
                incoming.setObjectName(message.getObjectName());
                incoming.setSentTime(message.getSentTime());
                incoming.setReceivedTime(System.currentTimeMillis());
                incoming.setSentStatus(Message.SentStatus.RECEIVED);
                incoming.setCanIncludeExpansion(message.isCanIncludeExpansion());
                if (message.isCanIncludeExpansion() && message.getExpansion() != null) {
                    incoming.setExpansion(new HashMap<>(message.getExpansion()));
                }
                if ((flag(message.getContent()) & 1) != 0) {
                    box(to, incoming.getConversationType(), from).add(incoming.copy());
                }
            }
        }
        linkMediaToBackend(message);
        for (Observer o : observers) {
            o.onMessage(from, message.copy());
            if (incoming != null) {
                o.onMessage(to, incoming.copy());
            }
        }
    }

    /** Marks the sender's copy FAILED (for instance when its upload failed). */
    public void fail(String from, Message message) {
        message.setSentStatus(Message.SentStatus.FAILED);
        setSentStatus(from, message.getMessageId(), Message.SentStatus.FAILED);
    }

    public synchronized List<Conversation> conversations(String userId) {
        List<Conversation> list = new ArrayList<>();
        for (List<Message> messages : boxes.getOrDefault(userId, Map.of()).values()) {
            if (messages.isEmpty()) {
                continue;
            }
            Message latest = messages.get(messages.size() - 1);
            Conversation c = new Conversation(latest.getConversationType(), latest.getTargetId());
            c.setLatest(latest);
            c.setUnreadMessageCount(unread(messages));
            list.add(c);
        }
        list.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public synchronized List<Message> messages(String userId, Conversation.ConversationType type, String targetId) {
        List<Message> copies = new ArrayList<>();
        for (Message m : boxes.getOrDefault(userId, Map.of()).getOrDefault(key(type, targetId), List.of())) {
            copies.add(m.copy());
        }
        return copies;
    }

    public synchronized Message messageByUid(String userId, String uid) {
        for (List<Message> messages : boxes.getOrDefault(userId, Map.of()).values()) {
            for (Message m : messages) {
                if (m.getUId() != null && m.getUId().equals(uid)) {
                    return m.copy();
                }
            }
        }
        return null;
    }

    public synchronized Message messageById(String userId, int messageId) {
        for (List<Message> messages : boxes.getOrDefault(userId, Map.of()).values()) {
            for (Message m : messages) {
                if (m.getMessageId() == messageId) {
                    return m.copy();
                }
            }
        }
        return null;
    }

    /** Marks the user's received messages read; the sender's copies of them become READ. */
    public void clearUnread(String userId, Conversation.ConversationType type, String targetId) {
        Set<String> read = new HashSet<>();
        synchronized (this) {
            for (Message m : boxes.getOrDefault(userId, Map.of()).getOrDefault(key(type, targetId), List.of())) {
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                    m.getReceivedStatus().setRead();
                    read.add(m.getUId());
                }
            }
            for (Message m : boxes.getOrDefault(targetId, Map.of()).getOrDefault(key(type, userId), List.of())) {
                if (read.contains(m.getUId())) {
                    m.setSentStatus(Message.SentStatus.READ);
                }
            }
        }
        if (!read.isEmpty()) {
            changed(userId);
            changed(targetId);
        }
    }

    public void removeConversation(String userId, Conversation.ConversationType type, String targetId) {
        boolean removed;
        synchronized (this) {
            removed = boxes.getOrDefault(userId, new HashMap<>()).remove(key(type, targetId)) != null;
        }
        if (removed) {
            changed(userId);
        }
    }

    public boolean setSentStatus(String userId, int messageId, Message.SentStatus status) {
        boolean found = false;
        synchronized (this) {
            for (List<Message> messages : boxes.getOrDefault(userId, Map.of()).values()) {
                for (Message m : messages) {
                    if (m.getMessageId() == messageId) {
                        m.setSentStatus(status);
                        found = true;
                    }
                }
            }
        }
        if (found) {
            changed(userId);
        }
        return found;
    }

    /** Merges the keys into the expansion of every copy of the message (both sides share it). */
    public boolean updateExpansion(String uid, Map<String, String> values) {
        Set<String> owners = new HashSet<>();
        synchronized (this) {
            for (Map.Entry<String, Map<String, List<Message>>> box : boxes.entrySet()) {
                for (List<Message> messages : box.getValue().values()) {
                    for (Message m : messages) {
                        if (uid != null && uid.equals(m.getUId())) {
                            HashMap<String, String> merged = m.getExpansion() == null ? new HashMap<>() : m.getExpansion();
                            merged.putAll(values);
                            m.setExpansion(merged);
                            owners.add(box.getKey());
                        }
                    }
                }
            }
        }
        for (String owner : owners) {
            changed(owner);
        }
        return !owners.isEmpty();
    }

    /** Tells a PRIVATE peer that `from` is typing (objectName: the kind of message being composed). */
    public void typing(String from, Conversation.ConversationType type, String targetId, String objectName) {
        if (type != Conversation.ConversationType.PRIVATE || targetId == null) {
            return;
        }
        for (Observer o : observers) {
            o.onTyping(targetId, type, from, from, objectName);
        }
    }

    private void changed(String userId) {
        for (Observer o : observers) {
            o.onChanged(userId);
        }
    }

    private List<Message> box(String userId, Conversation.ConversationType type, String targetId) {
        return boxes.computeIfAbsent(userId, k -> new LinkedHashMap<>()).computeIfAbsent(key(type, targetId), k -> new ArrayList<>());
    }

    private Message find(String userId, Conversation.ConversationType type, String targetId, int messageId) {
        for (Message m : boxes.getOrDefault(userId, Map.of()).getOrDefault(key(type, targetId), List.of())) {
            if (m.getMessageId() == messageId) {
                return m;
            }
        }
        return null;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private static int unread(List<Message> messages) {
        int count = 0;
        for (Message m : messages) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()
                    && (flag(m.getContent()) & 2) != 0) {
                count++;
            }
        }
        return count;
    }

    private static MessageTag tag(MessageContent content) {
        return content == null ? null : content.getClass().getAnnotation(MessageTag.class);
    }

    private static String objectName(MessageContent content) {
        MessageTag tag = tag(content);
        return tag != null ? tag.value() : content == null ? null : content.getClass().getName();
    }

    private static int flag(MessageContent content) {
        MessageTag tag = tag(content);
        return tag != null ? tag.flag() : 3;
    }

    /**
     * The recipient's copy: rebuilt from the encoded bytes, or the same content when that fails;
     * an UnknownMessage for a type the app has not registered.
     */
    private static MessageContent decode(MessageContent content, Set<Class<?>> registered) {
        if (content == null) {
            return null;
        }
        if (!registered.contains(content.getClass()) && !content.getClass().getName().startsWith("io.rong.message.")) {
            return new UnknownMessage(objectName(content), content.encode());
        }
        try {
            java.lang.reflect.Constructor<? extends MessageContent> c = content.getClass().getDeclaredConstructor(byte[].class);
            c.setAccessible(true);
            return c.newInstance((Object) content.encode());
        } catch (ReflectiveOperationException | RuntimeException e) {
            return content;
        }
    }

    /**
     * A media message whose file was uploaded to the backend stand-in (a localhost URL) is tied to
     * that upload there, so "v2/messages/unlock" finds the album item by the message's UId.
     */
    private static void linkMediaToBackend(Message message) {
        if (!(message.getContent() instanceof MediaMessageContent) || message.getUId() == null) {
            return;
        }
        Uri url = ((MediaMessageContent) message.getContent()).getMediaUrl();
        if (url == null || !"http".equals(url.getScheme()) || !"localhost".equals(url.getHost())) {
            return;
        }
        try {
            backend.BackendServer.start().linkMessage(message.getUId(), url.toString());
        } catch (RuntimeException e) {
            // No backend stand-in can be reached: the message stays unlinked.
        }
    }
}
