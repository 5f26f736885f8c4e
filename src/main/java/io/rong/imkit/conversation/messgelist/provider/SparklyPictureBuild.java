/*
 * Shows a SparklyBack message as the fixed sparkly_arrow_beard_item layout, with no bubble, read
 * state or portrait, and not centered horizontally. Nothing from the message is bound into the
 * view, so every such item looks the same. The conversation list shows one fixed string resource
 * as its summary, and taps return true without doing anything.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.R;
import io.rong.imkit.SparklyBack;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class SparklyPictureBuild extends SparklyBoost<SparklyBack> {

    /**
     * The flags are set in the constructor so that they apply to every item this provider renders.
     */
    public SparklyPictureBuild() {
        mConfig.showContentBubble = false;
        mConfig.showReadState=false;
        mConfig.centerInHorizontal=false;
        mConfig.showPortrait=false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof SparklyBack;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkly_arrow_beard_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public Spannable getSummarySpannable(Context context, SparklyBack content) {
        return new SpannableString(context.getString(R.string.rc_conversation_flash_content));
    }

    /**
     * Binds nothing: each item keeps the layout exactly as inflated, with no data from the
     * message.
     */
    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, SparklyBack content, SparklyFriendMedium message, int position, List<SparklyFriendMedium> mData, SparklyFlow<SparklyFriendMedium> adapter) {

    }

    @Override
    protected boolean onItemClick(ViewHolder holder, SparklyBack data, SparklyFriendMedium message, int position, List<SparklyFriendMedium> mData, SparklyFlow<SparklyFriendMedium> adapter) {
        // The tap is reported as handled, with no navigation or other action.
        return true;
    }
}
