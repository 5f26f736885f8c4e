/*
 * Shows SparklyTags messages in the chat list as a bare image, with no content bubble and no read
 * state, and gives conversation lists a fixed summary string. The base class SparklyBoost is asked
 * through isMessageViewType whether a message belongs here, then inflates the row and binds the
 * image from the content's remote URI. Binding tags the row's root view with the message UId,
 * which DestructTimerListener compares against so that it leaves recycled rows alone. Tapping a
 * row whose message expansion carries a "realimageurl" entry opens that URL in the full-screen
 * image route.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.galrafen.you.libs.bean.SparklyParametersBean;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;

import io.rong.imkit.R;
import io.rong.imkit.SparklyTags;
import io.rong.imkit.model.SparklyFriendMedium;
import io.rong.imkit.widget.adapter.SparklyFlow;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import app.util.ImageLoader2;
import app.util.CurrencyUtil;

public class SparklyFather extends SparklyBoost<SparklyTags> {

    public SparklyFather() {
        // mConfig is inherited from SparklyBoost; these flags are set once per instance, before
        // any row is bound.
        mConfig.showContentBubble = false; // 比较特殊，默认不显示气泡
        mConfig.showReadState = false;
    }

    /**
     * 打开大图页面预览图片
     *
     * @param understand 图片地址
     */
    private void showDialogTemporaryOverlaysDocument(String understand) {

        // The preview screen receives a JSON list, so the single URL is wrapped as a one-element
        // list of media type "image", and currentPosition 0 selects that element.
        List<SparklyParametersBean> imageSelector = new ArrayList<>();
        SparklyParametersBean imageData = new SparklyParametersBean();
        imageData.setPreview_url(CurrencyUtil.tokenUrl(understand));
        imageData.setMedia_type("image");
        imageSelector.add(imageData);

        // The list travels as a Gson JSON string under "urls"; the three flags are passed
        // alongside it.
        ARouter.getInstance().build("/me/bigimage_activity").withBoolean("comeFromMessage", true).withInt("currentPosition", 0).withBoolean("goneSend", true)
                .withString("urls", new Gson().toJson(imageSelector))
                .navigation();
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof SparklyTags;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sparkly_intercept_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(io.rong.imkit.widget.adapter.ViewHolder holder, ViewHolder parentHolder, SparklyTags model, SparklyFriendMedium data, int position, List<SparklyFriendMedium> datas, SparklyFlow<SparklyFriendMedium> adapter) {

        SparklyAssetsView photoView = ((SparklyAssetsView) holder.getView(R.id.rc_shape_image));

        Message.MessageDirection messageDirection = data.getMessage().getMessageDirection();
        // The UId tag lets later callbacks check that this row still shows the same message after
        // being reused for another one.
        holder.getConvertView().setTag(data.getMessage().getUId());
        if (model != null) {
            // When the model or its remote URI is null, no image load is started for this row.
            if (model.getRemoteUri() != null) {
                ImageLoader2.loadUrlAnimated(photoView,model.getRemoteUri().toString(),false);

            }
        }
    }

    @Override
    public Spannable getSummarySpannable(Context context, SparklyTags model) {
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_public_burn));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, SparklyTags model, SparklyFriendMedium data, int position, List<SparklyFriendMedium> datas, SparklyFlow<SparklyFriendMedium> adapter) {
        // Both the expansion map and its "realimageurl" value must be non-null, and the value is
        // cast to String. The method returns true whether or not a preview opens.
        if (data.getMessage().getExpansion() != null && data.getMessage().getExpansion().get("realimageurl") != null) {
            showDialogTemporaryOverlaysDocument((String) data.getMessage().getExpansion().get("realimageurl"));
        }
        return true;
    }

    /**
     * A callback acts only when the reported uid equals this medium's message UId and the weakly
     * held row still exists and is tagged with that uid.
     */
    private static class DestructTimerListener implements RongIMClient.DestructCountDownTimerListener {
        /**
         * 持有 ViewHolder 的弱引用。因为消息数据会有复用清空的情况，判断UId，可以防止显示错位
         */
        private final WeakReference<ViewHolder> holderRef;

        private final SparklyFriendMedium medium;

        public DestructTimerListener(ViewHolder holder, SparklyFriendMedium medium) {
            holderRef = new WeakReference<>(holder);
            this.medium = medium;
        }

        /**
         * 停止自毁
         *
         * @param uid uid
         */
        @Override
        public void onStop(String uid) {
            // Stopping clears the destruct time on the medium by setting it to null.
            if (medium.getMessage().getUId().equals(uid)) {
                ViewHolder holder = holderRef.get();
                if (holder != null && uid.equals(holder.getConvertView().getTag())) {
                    medium.setDestructTime(null);
                }
            }
        }

        /**
         * 自毁倒计时
         *
         * @param millisUntilFinished 毫秒
         * @param uid                 uid
         */
        @Override
        public void onTick(long millisUntilFinished, String uid) {
            if (medium.getMessage().getUId().equals(uid)) {
                ViewHolder holder = holderRef.get();
                if (holder != null && uid.equals(holder.getConvertView().getTag())) {
                    // 数值最小为1
                    String time = String.valueOf(Math.max(millisUntilFinished, 1));
                    medium.setDestructTime(time);
                }
            }
        }
    }
}
