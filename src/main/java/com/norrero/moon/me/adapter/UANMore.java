/*
 * Adapter for a list of user cards, each showing a name, age, cover image, VIP and online badges,
 * an interest-tag list and a like button. onCreateViewHolder inflates the row, ViewHolder receives
 * its views through annotation binding, and onBindViewHolder fills them from the USETranslateBean
 * at that position. The row list and row-click listener are inherited from SparklyCornersBlack.
 * Tapping like posts to v1/followings. On a mutual match it opens the match screen, removes the
 * card, decrements SparklyArrowShoulders.matchCount and posts events for other screens.
 */
package com.norrero.moon.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.me.event.VUsertopTransparent;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.bean.USETranslateBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.sparkly.passionwaves.R;

import app.util.ClickGuard;
import app.util.ImageLoader2;
import app.util.ToastUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import core.UserSession;

import events.LocationCheckEvent;
import events.MatchedUserEvent;
import events.NotificationEvent;

public class UANMore extends SparklyCornersBlack<UANMore.ViewHolder, USETranslateBean> {
    /**
     * Stored so the tag adapter and the like-button drawables can use it; onCreateViewHolder
     * inflates with the inherited context instead.
     */
    Context context7;
    /**
     * Reassigned to a new SparklyHolders on every bind, so it only refers to the tag adapter of
     * the row bound most recently.
     */
    SparklyHolders tagAdapter;

    public UANMore(Context context) {
        super(context);
        this.context7 = context;
    }

    @Override
    public int getItemCount() {
        // Tracks the inherited list directly, so a card removed after a match lowers the count at
        // once.
        return items.size();
    }

    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        USETranslateBean bean = items.get(position);
        holder.mTvName.setText(bean.getNick_name());
        // The age is prefixed with a comma so it reads after the name, e.g. age 25 shows as ",25".
        holder.mTvAge.setText(","+bean.getAge());
        tagAdapter = new SparklyHolders(context7);
        // Only the last row shows the bottom spacer, e.g. with 5 items only position 4. Both
        // branches set visibility because recycled holders keep the previous row's state.
        if (position == items.size() - 1) {
            holder.mBottomView.setVisibility(View.VISIBLE);
        } else {
            holder.mBottomView.setVisibility(View.GONE);
        }
        // Locked cards hide the name, age and like button and show a placeholder instead. They
        // load the cover through loadViewUrlDefault rather than loadUrl.
        if (bean.getLocked()) {
            holder.mIvEmpty.setVisibility(View.VISIBLE);
            holder.mTvName.setVisibility(View.GONE);
            holder.mTvAge.setVisibility(View.GONE);
            ImageLoader2.loadViewUrlDefault(holder.mivImage, bean.getCover());
            holder.mIvLike.setVisibility(View.GONE);
        } else {
            holder.mTvName.setVisibility(View.VISIBLE);
            holder.mTvAge.setVisibility(View.VISIBLE);
            holder.mIvEmpty.setVisibility(View.GONE);
            ImageLoader2.loadUrl(holder.mivImage, bean.getCover());
            holder.mIvLike.setVisibility(View.VISIBLE);
        }
        // Tags are shown only when the interest list is non-null and non-empty.
        if (bean.getInterests() != null && bean.getInterests().size() > 0) {
            holder.mRvTags.setVisibility(View.VISIBLE);
        } else {
            holder.mRvTags.setVisibility(View.GONE);
        }
        holder.mIvVip.setVisibility(bean.getVip() ? View.VISIBLE : View.GONE);
        // The text and its top-left background are shown or hidden together.
        if (TextUtils.isEmpty(bean.getText())) {
            holder.mTvTxt.setVisibility(View.GONE);
            holder.mViewTop.setVisibility(View.GONE);
        } else {
            holder.mTvTxt.setText(bean.getText());
            holder.mTvTxt.setVisibility(View.VISIBLE);
            holder.mViewTop.setVisibility(View.VISIBLE);
        }
        // Online takes precedence over recently active, so at most one of the two badges is
        // visible.
        if (bean.getOnline()) {
            holder.mivOnline.setVisibility(View.VISIBLE);
            holder.mivRecent.setVisibility(View.GONE);
        } else if (bean.getRecently_active()) {
            holder.mivOnline.setVisibility(View.GONE);
            holder.mivRecent.setVisibility(View.VISIBLE);
        } else {
            holder.mivOnline.setVisibility(View.GONE);
            holder.mivRecent.setVisibility(View.GONE);
        }

        // Each bind gives the tag list a fresh layout manager and adapter, and the interests are
        // added after the adapter is attached.
        holder.mRvTags.setLayoutManager(new LinearLayoutManager(context7));
        holder.mRvTags.setAdapter(tagAdapter);
        tagAdapter.addAll(bean.getInterests());
        holder.mRlBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Reports the position captured when this row was bound.
                    itemClickListener.onItemViewClick(view, position);
                }
            }
        });
        holder.mIvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps that ClickGuard treats as too rapid, so one tap sends one follow
                // request.
                if (ClickGuard.isFastClick()) return;
                // The trailing arguments are key/value request parameters: the card's id and
                // source "wlm".
                ApiClient.post("v1/followings", new DefaultApiObserver<JSONObject>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Both failure paths restore the reset drawable, re-enable the button and
                        // show a toast. The null check guards against a holder whose views were
                        // unbound.
                        if (null != holder.mIvLike) {
                            holder.mIvLike.setImageDrawable(ContextCompat.getDrawable(context7, R.drawable.spinner_reset));
                            holder.mIvLike.setEnabled(true);
                        }
                        ToastUtils.showToast(throwable.toString());
                    }

                    @Override
                    protected void onFailure(int code, String tip) {
                        super.onFailure(code, tip);
                        if (null != holder.mIvLike) {
                            holder.mIvLike.setImageDrawable(ContextCompat.getDrawable(context7, R.drawable.spinner_reset));
                            holder.mIvLike.setEnabled(true);
                        }
                        ToastUtils.showToast(tip);
                    }

                    @Override
                    protected void onSuccess(JSONObject jsonObject, String tip) {
                        super.onSuccess(jsonObject, tip);
                        // getBooleanValue yields false for a missing key, so absent flags simply
                        // skip their events.
                        boolean notification = jsonObject.getBooleanValue("notification");
                        boolean locationCheck = jsonObject.getBooleanValue("location_check");
                        if (notification) {
                            EventBus.getDefault().post(new NotificationEvent(2));
                        }
                        if (locationCheck) {
                            EventBus.getDefault().post(new LocationCheckEvent());
                        }
                        boolean matched = jsonObject.getBooleanValue("matched");
                        if (matched) {
                            // Mutual like: open the match screen and drop this card from the list
                            ARouter.getInstance().build("/match/matched_activity")
                                    .withString("uid", bean.getId())
                                    .withString("avatar", UserSession.getInstance().getAvatar())
                                    .withString("target_avatar", bean.getCover())
                                    .navigation();
                            // The card is located by object rather than the captured position
                            // because earlier removals can shift positions. Notifications run only
                            // when it was found. The range refresh rebinds later rows so their
                            // click listeners capture current positions, e.g. removing index 2 of
                            // 5 leaves 4 items and refreshes from 2.
                            int index = items.indexOf(bean);
                            items.remove(bean);
                            if (index >= 0) notifyItemRemoved(index);
                            if (index >= 0) notifyItemRangeChanged(index, getItemCount());
                            SparklyArrowShoulders.matchCount--;
                            EventBus.getDefault().post(new VUsertopTransparent(-1));
                            EventBus.getDefault().post(new MatchedUserEvent(bean.getId()));
                        } else {
                            // Without a match, the card stays and the button returns to its reset
                            // image and enabled state.
                            if (null != holder.mIvLike) {
                                holder.mIvLike.setImageDrawable(ContextCompat.getDrawable(context7, R.drawable.spinner_reset));
                                holder.mIvLike.setEnabled(true);
                            }
                        }
                    }
                }, "id", bean.getId(), "source", "wlm");
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, so the RecyclerView adds the row itself while using the
        // parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.xh_obtain_options, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Its fields are set by UANMore$ViewHolder$$ViewBinder when the constructor calls
     * ButterKnife.bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_special_age)
        TextView mTvAge;
        @Bind(R.id.tv_special_txt)
        TextView mTvTxt;
        @Bind(R.id.tv_special_name)
        TextView mTvName;
        @Bind(R.id.iv_special_emptyname)
        ImageView mIvEmpty;
        @Bind(R.id.iv_special_vip)
        ImageView mIvVip;
        @Bind(R.id.iv_special_like_btn)
        ImageButton mIvLike;
        @Bind(R.id.rv_special)
        RecyclerView mRvTags;
        @Bind(R.id.iv_avatar_special)
        SparklyAssetsView mivImage;
        @Bind(io.rong.imkit.R.id.rl_bg)
        RelativeLayout mRlBg;
        @Bind(R.id.iv_user_online_active)
        ImageView mivOnline;
        @Bind(R.id.iv_user_online_recent)
        ImageView mivRecent;
        @Bind(R.id.view_bottom)
        View mBottomView;
        @Bind(R.id.iv_top_left_bg)
        View mViewTop;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the item id.
        return position;
    }
}
