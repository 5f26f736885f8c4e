// Stand-in for RongCloud IMKit's TextMessageItemProvider (not served here): the kit's row for a
// plain text message; its summary is the text itself.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

public class TextMessageItemProvider extends BaseMessageItemProvider<TextMessage> {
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

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage content, UiMessage uiMessage,
                                                int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.getConvertView()).setText(content.getContent());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, TextMessage content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage content) {
        return new SpannableString(content.getContent() == null ? "" : content.getContent());
    }
}
