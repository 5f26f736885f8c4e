/*
 * Pairs a list of long-click actions with the message they apply to, with both references fixed
 * once at construction.
 */
package io.rong.imkit.conversation.messgelist.viewmodel;

import io.rong.imkit.SparklyConversationMatchtext;
import io.rong.imkit.model.SparklyFriendMedium;

import java.util.List;

public class SparklyFilesCompressBean {
    /**
     * The list reference is stored as passed, not copied, so later changes by the caller show
     * through the getter.
     */
    private final List<SparklyConversationMatchtext> longClickActions;
    private final SparklyFriendMedium uiMessage;

    public SparklyFilesCompressBean(List<SparklyConversationMatchtext> actions, SparklyFriendMedium message) {
        this.longClickActions = actions;
        this.uiMessage = message;
    }

    public List<SparklyConversationMatchtext> getMessageItemLongClickActions() {
        return longClickActions;
    }

    public SparklyFriendMedium getUiMessage() {
        return uiMessage;
    }
}
