/*
 * Shows a two-avatar message with no bubble, read state or sender portrait, centered across the
 * list. The message content is a JSON string that Gson parses into a SparklyPortraitBean holding
 * both users' ids and picture URLs. UserSession's account id decides which side gets which
 * picture, and ImageLoader2 loads them. The conversation summary is a fixed string resource, and
 * tapping the item does nothing beyond returning true.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.galrafen.you.libs.bean.SparklyPortraitBean;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;

import io.rong.imkit.R;
import io.rong.imkit.SparklyNearSupporter;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

import core.UserSession;

import app.util.ImageLoader2;

@Instrumented
public class SparklyPathsUpside extends SparklyBoost<SparklyNearSupporter> {

    /**
     * These mConfig flags are set once per instance in the constructor, so every item from this
     * provider uses the same bare, centered layout.
     */
    public SparklyPathsUpside() {
        mConfig.showContentBubble = false;
        mConfig.showReadState=false;
        mConfig.centerInHorizontal=true;
        mConfig.showPortrait=false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof SparklyNearSupporter;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // The holder is built with the parent's context, not the inflated view's.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkly_public_transformation_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, SparklyNearSupporter content, SparklyFriendMedium message, int position, List<SparklyFriendMedium> mData, SparklyFlow<SparklyFriendMedium> adapter) {
        SparklyAssetsView leftAvatar = (SparklyAssetsView) holder.getView(R.id.iv_left_avatar);
        SparklyAssetsView rightAvatar = (SparklyAssetsView) holder.getView(R.id.iv_right_avatar);
        // A new Gson is made on each bind, and a null content string gives a null bean, which the
        // check below skips.
        SparklyPortraitBean bean=GsonInstrumentation.fromJson(new Gson(),content.getContent(),SparklyPortraitBean.class);
        // The current user's avatar goes on the left, the other party's on the right
        if (bean != null && !TextUtils.isEmpty(UserSession.getInstance().getAccountId())) {
            // The same comparison runs for both sides and picks opposite URLs. With account "A":
            // if from_user_id is "A", left gets from_user_url and right gets to_user_url. If
            // from_user_id is "B", left gets to_user_url and right gets from_user_url. When the
            // bean is null or no account id is set, neither avatar is loaded.
            ImageLoader2.loadImage(leftAvatar, UserSession.getInstance().getAccountId().equals(bean.getFrom_user_id())?bean.getFrom_user_url() : bean.getTo_user_url());
            ImageLoader2.loadImage(rightAvatar, UserSession.getInstance().getAccountId().equals(bean.getFrom_user_id())?bean.getTo_user_url():bean.getFrom_user_url());
        }
    }

    @Override
    public Spannable getSummarySpannable(Context context, SparklyNearSupporter content) {
        return new SpannableString(context.getString(R.string.rc_conversation_match_content));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, SparklyNearSupporter data, SparklyFriendMedium message, int position, List<SparklyFriendMedium> mData, SparklyFlow<SparklyFriendMedium> adapter) {
        // The tap is reported as handled without any action.
        return true;
    }
}
