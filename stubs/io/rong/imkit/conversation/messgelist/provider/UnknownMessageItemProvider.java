// Stand-in for RongCloud IMKit's UnknownMessageItemProvider (not served here): the row of any
// message no other provider takes: a short label ("[Video]", a card's title, "[Message]").
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;

import java.util.List;

public class UnknownMessageItemProvider extends SparklyBoost<MessageContent> {
    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return true;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setTextSize(15);
        return new ViewHolder(parent.getContext(), text);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MessageContent content, SparklyFriendMedium uiMessage,
                                                int position, List<SparklyFriendMedium> list, SparklyFlow<SparklyFriendMedium> listener) {
        ((TextView) holder.getConvertView()).setText(getSummarySpannable(holder.getContext(), content));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, MessageContent content, SparklyFriendMedium uiMessage, int position, List<SparklyFriendMedium> list,
                                  SparklyFlow<SparklyFriendMedium> listener) {
        return false;
    }

    /**
     * This stub labels video and link messages by type, while the kit's unknown-message row and
     * summary show one fixed notice that the message is not supported.
     */
    @Override
    public Spannable getSummarySpannable(Context context, MessageContent content) {
        if (content instanceof SightMessage) {
            return new SpannableString("[Video]");
        }
        if (content instanceof RichContentMessage && ((RichContentMessage) content).getTitle() != null) {
            return new SpannableString("[Link] " + ((RichContentMessage) content).getTitle());
        }
        return new SpannableString("[Message]");
    }
}
