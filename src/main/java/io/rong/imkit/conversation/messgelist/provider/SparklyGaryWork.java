/*
 * Shows SparklyFramelSandbox messages as a tip line centred across the list, with no bubble,
 * portrait or read state. Binding picks the text by direction. A sent message fills three text
 * views that read "Now you can chat with <nickName> directly.", taking the nickname from the
 * data's expansion map. A received message shows a single chat-request line. The conversation-list
 * summary is a fixed string resource, and taps are consumed without action.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.SparklyFramelSandbox;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class SparklyGaryWork extends SparklyBoost<SparklyFramelSandbox> {

    public SparklyGaryWork() {
        mConfig.showContentBubble = false; // 比较特殊，默认不显示气泡
        mConfig.showReadState = false;
        mConfig.centerInHorizontal = true;
        mConfig.showPortrait = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof SparklyFramelSandbox;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkly_arrow_beard_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }


    @Override
    protected void bindMessageContentViewHolder(io.rong.imkit.widget.adapter.ViewHolder holder, ViewHolder parentHolder, SparklyFramelSandbox model, SparklyFriendMedium data, int position, List<SparklyFriendMedium> datas, SparklyFlow<SparklyFriendMedium> adapter) {
        TextView tv_tip = ((TextView) holder.getView(R.id.tv_tip));
        TextView tv_tip_1 = ((TextView) holder.getView(R.id.tv_tip_1));
        TextView tv_tip_2 = ((TextView) holder.getView(R.id.tv_tip_2));
        // Any direction other than SEND falls into the received branch.
        boolean      isOutgoing = data.getMessage().getMessageDirection() == Message.MessageDirection.SEND;

        // Each branch sets all three visibilities, because rows are reused; otherwise a row that
        // last held an outgoing tip could keep showing stale second and third views.
        if (isOutgoing) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip_1.setVisibility(View.VISIBLE);
            tv_tip_2.setVisibility(View.VISIBLE);
            tv_tip.setText("👋 Now you can chat with ");
            // With no expansion map or no "nickName" entry, the middle view is emptied, so the
            // line reads "Now you can chat with  directly." with no name.
            if (data.getExpansion() != null && data.getExpansion().get("nickName")  != null) {
                tv_tip_1.setText(" " + ((String) data.getExpansion().get("nickName")) + " ");
            } else {
                tv_tip_1.setText("");
            }
            tv_tip_2.setText(" directly.");

        } else {
            tv_tip.setVisibility(View.VISIBLE);
            // The second and third views are removed from the layout, so only the chat-request
            // line takes up space.
            tv_tip_1.setVisibility(View.GONE);
            tv_tip_2.setVisibility(View.GONE);
            tv_tip.setText("\uD83D\uDC96 You receive a chat request.");
        }

    }

    @Override
    public Spannable getSummarySpannable(Context context, SparklyFramelSandbox model) {
        return new SpannableString(context.getString(R.string.rc_conversation_flash_content));
    }

    /**
     * This returns true and does nothing else for the tap.
     */
    @Override
    protected boolean onItemClick(ViewHolder  holder, SparklyFramelSandbox model, SparklyFriendMedium message, int position, List<SparklyFriendMedium> dataSource, SparklyFlow<SparklyFriendMedium> adapter) {

        return  true;
    }
}
