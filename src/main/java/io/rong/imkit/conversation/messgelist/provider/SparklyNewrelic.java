/*
 * Joins the SparklyExtensionPgyer contract for a content type with SparklyTips over
 * SparklyFriendMedium in one interface.
 */
package io.rong.imkit.conversation.messgelist.provider;

import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.adapter.SparklyTips;
import io.rong.imlib.model.MessageContent;

public interface SparklyNewrelic<T extends MessageContent> extends
        SparklyExtensionPgyer<T>, SparklyTips<SparklyFriendMedium> {
}
