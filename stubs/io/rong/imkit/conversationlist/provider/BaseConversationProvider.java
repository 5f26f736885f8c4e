// Stand-in for RongCloud IMKit's BaseConversationProvider (not served here): the conversation
// list's row: portrait, title, time of the latest message, its summary and the unread badge.
package io.rong.imkit.conversationlist.provider;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.rong.imkit.conversationlist.ListItems;
import io.rong.imkit.conversationlist.model.SparklyGary;
import io.rong.imkit.utils.SparklyHistory;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.SparklyTips;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.List;

public class BaseConversationProvider implements SparklyTips<Object> {
    @Override
    public boolean isItemViewType(Object item) {
        return ListItems.unwrap(item) != null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(16 * dp, 10 * dp, 16 * dp, 10 * dp);
        Row h = new Row(context, row);
        row.addView(h.portrait, new LinearLayout.LayoutParams(48 * dp, 48 * dp));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textsParams.leftMargin = 12 * dp;
        row.addView(texts, textsParams);
        texts.addView(line(context, h.title, h.time));
        texts.addView(line(context, h.summary, h.unread));
        h.title.setTypeface(Typeface.DEFAULT_BOLD);
        h.title.setTextSize(16);
        h.time.setTextSize(12);
        h.summary.setTextSize(14);
        h.unread.setTextSize(11);
        h.unread.setTextColor(0xFFFFFFFF);
        h.unread.setGravity(Gravity.CENTER);
        h.unread.setMinWidth(20 * dp);
        h.unread.setPadding(5 * dp, 0, 5 * dp, 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(10 * dp);
        badge.setColor(0xFFE53935);
        h.unread.setBackground(badge);
        return h;
    }

    private static LinearLayout line(Context context, TextView main, TextView side) {
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        main.setSingleLine();
        main.setEllipsize(TextUtils.TruncateAt.END);
        line.addView(main, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        line.addView(side, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return line;
    }

    /**
     * This stub binds only the title, time, summary, unread count and portrait, whereas the kit's
     * row also marks pinned and do-not-disturb conversations and puts a prefix on drafts and
     * mentions.
     */
    @Override
    public void bindViewHolder(ViewHolder holder, Object item, int position, List<Object> list, SparklyFlow<Object> listener) {
        Row h = (Row) holder;
        SparklyGary conversation = ListItems.unwrap(item);
        if (conversation == null) {
            return;
        }
        String title = conversation.mCore.getConversationTitle();
        h.title.setText(TextUtils.isEmpty(title) ? conversation.mCore.getTargetId() : title);
        long time = conversation.mCore.getSentTime();
        h.time.setText(time > 0 ? SparklyHistory.getConversationListFormatDate(time, h.getContext()) : "");
        h.summary.setText(conversation.mConversationContent);
        int unread = conversation.mCore.getUnreadMessageCount();
        h.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        h.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        String portrait = conversation.mCore.getPortraitUrl();
        if (!TextUtils.isEmpty(portrait)) {
            Glide.with(h.portrait).load(portrait).circleCrop().into(h.portrait);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFB0BEC5);
            h.portrait.setImageDrawable(dot);
        }
    }

    private static final class Row extends ViewHolder {
        final ImageView portrait;
        final TextView title;
        final TextView time;
        final TextView summary;
        final TextView unread;

        Row(Context context, View row) {
            super(context, row);
            portrait = new ImageView(context);
            title = new TextView(context);
            time = new TextView(context);
            summary = new TextView(context);
            unread = new TextView(context);
        }
    }
}
