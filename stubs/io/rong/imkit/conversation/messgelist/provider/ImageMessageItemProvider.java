// Stand-in for RongCloud IMKit's ImageMessageItemProvider (not served here): the kit's row for a
// picture message: the remote picture, else the local file, else the thumbnail.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.List;

public class ImageMessageItemProvider extends SparklyBoost<ImageMessage> {
    public ImageMessageItemProvider() {
        mConfig.showContentBubble = false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof ImageMessage;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (160 * parent.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return new ViewHolder(parent.getContext(), image);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, ImageMessage content, SparklyFriendMedium uiMessage,
                                                int position, List<SparklyFriendMedium> list, SparklyFlow<SparklyFriendMedium> listener) {
        Uri uri = content.getRemoteUri() != null ? content.getRemoteUri()
                : content.getLocalUri() != null ? content.getLocalUri() : content.getThumUri();
        Glide.with(holder.getConvertView()).load(uri).into((ImageView) holder.getConvertView());
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, ImageMessage content, SparklyFriendMedium uiMessage, int position, List<SparklyFriendMedium> list,
                                  SparklyFlow<SparklyFriendMedium> listener) {
        // Tapping a picture does nothing in this stub and returns false, whereas the kit's image
        // provider opens the picture viewer.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage content) {
        // This stub uses a fixed English label, where the kit reads this summary from a string
        // resource that follows the app's language.
        return new SpannableString("[Picture]");
    }
}
