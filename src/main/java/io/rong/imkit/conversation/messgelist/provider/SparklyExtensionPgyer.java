package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;

import io.rong.imlib.model.MessageContent;

/**
 * 扩展消息额外支持摘要部分展示
 */
public interface SparklyExtensionPgyer<T extends MessageContent> {
    /**
     * 是否将名字拼接在摘要一起展示
     *
     * @return 是否带有名字
     */
    boolean showSummaryWithName();

    /**
     * 该扩展消息在会话列表如何展示
     *
     * @param content 需要展示的消息
     */
    Spannable getSummarySpannable(Context context, T content);

    /**
     * 是否是扩展消息
     * @param content 消息内容
     * @return true: 是扩展消息，false：不是扩展消息
     */
    boolean isSummaryType(MessageContent content);

}
