/*
 * Renders a message whose content is SparklyPools as a bare image tile with an optional duration
 * badge, without bubble or read state. The adapter calls isMessageViewType to pick this provider,
 * creates the holder from the inflated item layout and binds it per position. Binding reads
 * "videotime" from the message expansion map and loads the thumbnail from the remote URI. A tap
 * opens the video player when the expansion holds "video_path".
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.you.libs.widget.image.SparklyAssetsView;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.R;
import io.rong.imkit.SparklyPools;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.picture.tools.VideoPlayLauncher;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

import app.util.ImageLoader2;
import app.util.TimeUtils;

public class     SparklyMain extends SparklyBoost<SparklyPools> {

    public SparklyMain() {
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
    }

    Disposable mdDisposable;

    /**
     * Does nothing when mdDisposable is null.
     */
    public void closeDis(){
        if(mdDisposable != null){
            mdDisposable.dispose();
        }
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof SparklyPools;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkly_delay_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, SparklyPools content, SparklyFriendMedium message, int position, List<SparklyFriendMedium> list, SparklyFlow<SparklyFriendMedium> listener) {
        SparklyAssetsView imageView = holder.getView(R.id.rc_shape_image);
        TextView tv_time = holder.getView(R.id.tv_video_time);
        LinearLayout ll_videotime =  holder.getView(R.id.ll_videotime);
        // Tags the row with the message UId so later code can tell which message a recycled row
        // currently shows.
        holder.getConvertView().setTag(message.getMessage().getUId());
        // The badge appears only for a non-empty "videotime", which is divided by 1000 before
        // formatting, so "65000" is formatted from 65; a non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        if(message.getMessage().getExpansion() != null && !TextUtils.isEmpty(message.getMessage().getExpansion().get("videotime"))){
            ll_videotime.setVisibility(View.VISIBLE);
            tv_time.setText(TimeUtils.formatDuration(Long.valueOf(message.getMessage().getExpansion().get("videotime"))/1000));
        }else{
            // Hiding the badge here stops a recycled row from keeping a previous message's
            // duration.
            ll_videotime.setVisibility(View.GONE);
        }
        // No image load is issued when the content or its remote URI is null.
        if (content != null && content.getRemoteUri() != null) {
            ImageLoader2.loadUrl(imageView, content.getRemoteUri().toString());
        }
    }

    @Override
    public Spannable getSummarySpannable(Context context, SparklyPools message) {
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_burn_public_video));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, SparklyPools content, SparklyFriendMedium message, int position, List<SparklyFriendMedium> list, SparklyFlow<SparklyFriendMedium> listener) {
        if(message.getMessage().getExpansion()!=null&&message.getMessage().getExpansion().get("video_path")!=null){
            Bundle bundle = new Bundle();
            bundle.putString("video_path", message.getMessage().getExpansion().get("video_path"));
            VideoPlayLauncher.startPictureVideoPlayActivity(holder.getContext(), bundle);
        }
        // Returns true whether or not a "video_path" was found, so the tap is always consumed.
        return true;
    }
}
