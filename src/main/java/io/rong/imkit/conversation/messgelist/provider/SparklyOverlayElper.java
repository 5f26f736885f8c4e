/*
 * Shows rich-content messages in the message list, each with a title, body text and an optional
 * image, and opens the message's URL when the item is tapped. isMessageViewType claims every
 * RichContentMessage. onCreateMessageContentViewHolder inflates the item view, and
 * bindMessageContentViewHolder then fills its rc_title, rc_content and rc_img views from the
 * message. getSummarySpannable gives the conversation list one fixed string resource, whatever the
 * content.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.rong.imkit.R;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.utils.SparklyBottleBirthday;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import java.util.List;

public class SparklyOverlayElper extends SparklyBoost<RichContentMessage> {

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof RichContentMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only to supply layout params; attachToRoot is false so the adapter
        // can attach the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkly_directory, parent, false);
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, RichContentMessage content, SparklyFriendMedium message, int position, List<SparklyFriendMedium> mData, SparklyFlow<SparklyFriendMedium> adapter) {
        holder.setText(R.id.rc_title, content.getTitle());
        holder.setText(R.id.rc_content, content.getContent());
        // With a null or empty image URL no load starts, and rc_img is left as it already was.
        if(!TextUtils.isEmpty(content.getImgUrl())){
            // RESOURCE caches the decoded image on disk rather than the original download.
            Glide.with(holder.getContext()).load(content.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into((ImageView) holder.getView(R.id.rc_img));
        }
    }

    @Override
    public Spannable getSummarySpannable(Context context, RichContentMessage content) {
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_rich_text));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, RichContentMessage data, SparklyFriendMedium message, int position, List<SparklyFriendMedium> mData, SparklyFlow<SparklyFriendMedium> adapter) {
        // The URL goes to routeToWebActivity unchecked, and the method returns true after it.
        SparklyBottleBirthday.routeToWebActivity(holder.getContext(),data.getUrl());
        return true;
    }
}
