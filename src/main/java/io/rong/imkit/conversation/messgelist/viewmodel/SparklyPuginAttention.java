/*
 * Callback for click and long-click on a message list item, each given the view, its position and
 * the message, returning a boolean.
 */
package io.rong.imkit.conversation.messgelist.viewmodel;

import io.rong.imkit.model.SparklyFriendMedium;

public interface SparklyPuginAttention {
    boolean onViewClick(SparklyColor itemView, int position, SparklyFriendMedium data);

    boolean onViewLongClick(SparklyColor itemView, int position, SparklyFriendMedium data);
}
