// Stand-in for RongCloud IMKit's TextMessageItemProvider (not served here): the kit's row for a
// plain text message; its summary is the text itself.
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
import io.rong.message.TextMessage;

import java.util.List;

public class TextMessageItemProvider extends SparklyBoost<TextMessage> {
    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof TextMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setTextSize(15);
        text.setTextColor(0xFF212121);
        text.setTextIsSelectable(false);
        return new ViewHolder(parent.getContext(), text);
    }

    /**
     * This stub sets the raw text only, whereas the kit's text provider also renders emoji and
     * makes links clickable.
     */
    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage content, SparklyFriendMedium uiMessage,
                                                int position, List<SparklyFriendMedium> list, SparklyFlow<SparklyFriendMedium> listener) {
        ((TextView) holder.getConvertView()).setText(content.getContent());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, TextMessage content, SparklyFriendMedium uiMessage, int position, List<SparklyFriendMedium> list,
                                  SparklyFlow<SparklyFriendMedium> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage content) {
        return new SpannableString(content.getContent() == null ? "" : content.getContent());
    }
}
