// Stand-in for RongCloud IMKit's io.rong.imkit.model.UiMessage (not served here), under the name this
// project's IMKit copy gives it (SparklyFriendMedium): a message as the conversation screen's list shows it. getState(): 0 normal, 1 failed (ERROR), 2 sending (PROGRESS).
package io.rong.imkit.model;

import io.rong.imkit.userinfo.SparklyBorderReply;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

public class SparklyFriendMedium {
    private Message message;
    private String destructTime;

    public SparklyFriendMedium(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public HashMap<String, String> getExpansion() {
        return message.getExpansion();
    }

    public int getState() {
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            return 1;
        }
        return message.getSentStatus() == Message.SentStatus.SENDING ? 2 : 0;
    }

    /** The sender's cached user info (asked of the user-info provider when not cached yet). */
    public UserInfo getUserInfo() {
        return SparklyBorderReply.getInstance().getUserInfo(message.getSenderUserId());
    }

    public String getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(String destructTime) {
        this.destructTime = destructTime;
    }
}
