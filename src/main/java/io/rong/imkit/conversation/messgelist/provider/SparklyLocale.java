/*
 * Registers SparklyThemesOval messages with the list, drawn without bubble, portrait or read state
 * and not centred. It inflates the same layout as SparklyGaryWork. Binding leaves every view as
 * inflated. The summary uses the same string resource, and a tap returns true with no action.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.SparklyThemesOval;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class SparklyLocale extends SparklyBoost<SparklyThemesOval> {

    public SparklyLocale() {
        mConfig.showContentBubble = false; // 比较特殊，默认不显示气泡
        mConfig.showReadState = false;
        // This is set to false explicitly, unlike SparklyGaryWork, which centres the same layout.
        mConfig.centerInHorizontal = false;
        mConfig.showPortrait = false; // 不需要显示头像
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof SparklyThemesOval;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkly_arrow_beard_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }


    @Override
    public Spannable getSummarySpannable(Context context, SparklyThemesOval model) {
        return new SpannableString(context.getString(R.string.rc_conversation_flash_content));
    }

    /**
     * No view is changed here, so the row shows whatever the layout defines, together with any
     * state left from earlier reuse of the holder.
     */
    @Override
    protected void bindMessageContentViewHolder(io.rong.imkit.widget.adapter.ViewHolder holder, ViewHolder parentHolder, SparklyThemesOval model, SparklyFriendMedium data, int position, List<SparklyFriendMedium> datas, SparklyFlow<SparklyFriendMedium> adapter) {

    }

    @Override
    protected boolean onItemClick(ViewHolder holder, SparklyThemesOval model, SparklyFriendMedium data, int position, List<SparklyFriendMedium> datas, SparklyFlow<SparklyFriendMedium> adapter) {

        return true;
    }
}
