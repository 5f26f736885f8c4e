// Stand-in for RongCloud IMKit's BaseMessageItemProvider (not served here), under the name this
// project's IMKit copy gives it (SparklyBoost): the base of a message type's row in the conversation screen. The kit
// frames the row (sender portrait on the sender's side, bubble, "Sending/Sent/Read/Failed" under
// own messages, as mConfig says) and the subclass builds, binds and handles the content part and
// gives the conversation list's summary.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.rong.imkit.config.SparklyChoice;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.SparklyTips;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public abstract class SparklyBoost<T extends MessageContent> implements SparklyTips<SparklyFriendMedium> {
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T content, SparklyFriendMedium uiMessage,
                                                         int position, List<SparklyFriendMedium> list, SparklyFlow<SparklyFriendMedium> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T content, SparklyFriendMedium uiMessage, int position, List<SparklyFriendMedium> list,
                                           SparklyFlow<SparklyFriendMedium> listener);

    public abstract Spannable getSummarySpannable(Context context, T content);

    public boolean isSummaryType(MessageContent content) {
        return isMessageViewType(content);
    }

    @Override
    public boolean isItemViewType(SparklyFriendMedium item) {
        return isMessageViewType(item.getMessage().getContent());
    }

    /**
     * The row is built in code with only portraits, a bubble and a status line, whereas the kit
     * inflates its own layout, which also shows the sender's name in groups, the message time and
     * a long-press menu; none of these appear in this stub.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(8 * dp, 6 * dp, 8 * dp, 6 * dp);
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bubble = new FrameLayout(context);
        bubble.setPadding(10 * dp, 8 * dp, 10 * dp, 8 * dp);
        TextView status = new TextView(context);
        status.setTextSize(11);
        middle.addView(bubble, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        middle.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView left = new ImageView(context);
        ImageView right = new ImageView(context);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(40 * dp, 40 * dp);
        leftParams.rightMargin = 8 * dp;
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(40 * dp, 40 * dp);
        rightParams.leftMargin = 8 * dp;
        row.addView(left, leftParams);
        row.addView(middle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(right, rightParams);
        ViewHolder content = onCreateMessageContentViewHolder(bubble, viewType);
        bubble.addView(content.getConvertView());
        return new ItemHolder(context, row, content, left, right, middle, bubble, status);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, SparklyFriendMedium uiMessage, int position, List<SparklyFriendMedium> list,
                               SparklyFlow<SparklyFriendMedium> listener) {
        ItemHolder h = (ItemHolder) holder;
        Message message = uiMessage.getMessage();
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        int gravity = mConfig.centerInHorizontal ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START;
        ((LinearLayout) h.itemView).setGravity(gravity);
        h.middle.setGravity(gravity);
        portrait(h.left, mConfig.showPortrait && !mConfig.centerInHorizontal && !sent, uiMessage);
        portrait(h.right, mConfig.showPortrait && !mConfig.centerInHorizontal && sent, uiMessage);
        if (mConfig.showContentBubble) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12 * h.itemView.getResources().getDisplayMetrics().density);
            shape.setColor(sent ? 0xFFFFD6E2 : 0xFFEDEDED);
            h.bubble.setBackground(shape);
        } else {
            h.bubble.setBackground(null);
        }
        h.status.setVisibility(mConfig.showReadState && sent ? View.VISIBLE : View.GONE);
        h.status.setText(statusText(message));
        T content = (T) message.getContent();
        bindMessageContentViewHolder(h.content, h, content, uiMessage, position, list, listener);
        h.bubble.setOnClickListener(v -> onItemClick(h.content, content, uiMessage, position, list, listener));
    }

    private static String statusText(Message message) {
        switch (message.getSentStatus()) {
            case SENDING:
                return "Sending";
            case FAILED:
                return "Failed";
            case READ:
                return SparklyChoice.conversationConfig().isShowReadReceipt(message.getConversationType()) ? "Read" : "Sent";
            default:
                return "Sent";
        }
    }

    private static void portrait(ImageView view, boolean show, SparklyFriendMedium uiMessage) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        UserInfo user = uiMessage.getUserInfo();
        if (user != null && user.getPortraitUri() != null) {
            Glide.with(view).load(user.getPortraitUri()).circleCrop().into(view);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFB0BEC5);
            view.setImageDrawable(dot);
        }
    }

    private static final class ItemHolder extends ViewHolder {
        final ViewHolder content;
        final ImageView left;
        final ImageView right;
        final LinearLayout middle;
        final FrameLayout bubble;
        final TextView status;

        ItemHolder(Context context, View row, ViewHolder content, ImageView left, ImageView right, LinearLayout middle,
                   FrameLayout bubble, TextView status) {
            super(context, row);
            this.content = content;
            this.left = left;
            this.right = right;
            this.middle = middle;
            this.bubble = bubble;
            this.status = status;
        }
    }
}
