/*
 * Two-column grid adapter for a list of users who liked the current user; each card is either
 * locked (blurred cover, tap asks the server to unlock it) or unlocked (full card, tap opens the
 * profile, like button likes back). The constructor attaches the adapter to the given RecyclerView
 * and picks one header layout from the current VIP state. Binding a card wires clicks into
 * unlockUser or openUserDetail and into a follow request, whose server flags are relayed as
 * EventBus events. State is shared through the static matchCount, which sets the footer spacing
 * and is posted from the header, and through selectedUid, which links profile opens to like
 * responses.
 */
package com.norrero.moon.me.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.me.bean.SparklyRotationHead;
import com.norrero.moon.me.event.VUsertopTransparent;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.bean.LTPopupBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.AppDialogKtHelperKt;
import com.galrafen.you.libs.widget.DialogButtonCallback;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.galrafen.you.libs.widget.list.empty.SparklyObserverUnselectedView;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.sparkly.passionwaves.R;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import io.rong.imkit.widget.OneTimePaymentDialog;

import app.util.AppUtils;
import app.util.ClickGuard;
import app.util.EventLogger;
import app.util.ImageLoader2;
import app.util.MmkvStore;
import app.util.PreferenceStore;
import app.util.ToastUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import core.AppInfo;
import org.greenrobot.eventbus.EventBus;
import core.UserSession;

import events.LocationCheckEvent;
import events.MatchedUserEvent;
import events.NotificationEvent;

import callback.DialogClickCallback;

import tabevent.WlmRefreshEvent;

public class SparklyArrowShoulders extends SparklyEader<SparklyRotationHead, BaseViewHolder> {
    /**
     * Static, so every instance reads and writes the same value; set through setMatchCount and
     * decremented by one on each like that comes back as a match.
     */
    public static int matchCount;
    /**
     * Id of the last profile opened through openUserDetail; a like click resets it to "" so a
     * match response can tell whether the same profile was opened while the request was pending.
     */
    String selectedUid = "";

    /**
     * The number argument is not read here; header and empty view are set up once, so a later VIP
     * change does not swap the header until a new adapter is built.
     */
    public SparklyArrowShoulders(RecyclerView fansList, int number) {
        super(fansList, R.layout.sparkly_nearby_surface);
        setEmptyView(new SparklyObserverUnselectedView("No new likes yet", io.rong.imkit.R.drawable.summary_splash));
        fansList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        ViewGroup.MarginLayoutParams params;
        // Existing margin params are reused in place; any other kind is wrapped into new
        // MarginLayoutParams so setMargins can be applied and the result set back on the list.
        ViewGroup.LayoutParams tempParams = fansList.getLayoutParams();
        if(tempParams instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) tempParams;
        }else{
            params = new ViewGroup.MarginLayoutParams(tempParams);
        }
        params.setMargins(0,AppUtils.getDimenPixelOffsetDefault(io.rong.imkit.R.dimen.m_px_10),AppUtils.getDimenPixelOffsetDefault(io.rong.imkit.R.dimen.backgroundLocation),AppUtils.getDimenPixelOffsetDefault(io.rong.imkit.R.dimen.editboxStatic_3Auto_7n));
        fansList.setLayoutParams(params);
        fansList.setAdapter(this);
        // VIP users get a different header layout; convertHeader later hides the same five child
        // views in whichever layout was chosen.
        if (UserSession.getInstance().isVip()) {
            this.addHeaderView(getItemView(R.layout.n_elper_matchsuccess, fansList));
        } else {
            this.addHeaderView(getItemView(R.layout.sparkly_newrelic_call_header, fansList));
        }
    }

    private void openUserDetail(SparklyRotationHead topics, View v) {
        // A fast repeated tap returns before selectedUid is changed or anything is navigated.
        if (ClickGuard.isFastClick()) return;
        // Recording the id here lets a like that is still pending skip the matched screen for this
        // same user.
        selectedUid = topics.getId();

        // The full user bean is passed as JSON along with its id, with comeType 1 marking this
        // list as the entry point.
        ARouter.getInstance().build("/match/userdetail_activity")
                .withString("data", JSON.toJSONString(topics))
                .withString("uid", topics.getId())
                .withInt("comeType", 1)
                .navigation();
    }

    /**
     * Shows the one-time payment dialog for the given entry point; its left button opens a web
     * page whose address comes from the stored "privacy_url", or "" when none is stored.
     */
    private void showPaymentDialog(int from, String url) {
        OneTimePaymentDialog oneTimePaymentDialog = new OneTimePaymentDialog((Activity) mContext,
                url, from, "");
        oneTimePaymentDialog.show();
        oneTimePaymentDialog.setDialogClickCallBack(new DialogClickCallback() {
            @Override
            public void onLeftBack() {
                ARouter.getInstance().build("/main/web_activity")
                        .withString("url", MmkvStore.getInstance().getString("privacy_url", ""))
                        .navigation();
            }
        });

    }

    /**
     * Asks the server to unlock one user; only success changes the bean, while each failure code
     * leads to a purchase path, a list refresh or a toast. pos is the data position, not the
     * adapter position.
     */
    final void unlockUser(SparklyRotationHead topicsBean, int pos) {
        ApiClient.post("v4/wlm/unlock", new DefaultApiObserver<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(e.toString());
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                switch (errorCode) {
                    case 30100:
                    case 30103:
                        // Dialogs are shown only while the activity is still alive, since the
                        // response can arrive after it has closed.
                        if (AppUtils.isActivityAlive((Activity) mContext)) {
                            SparklyActiviy.openPremiumDialog((Activity) mContext, "wlm/unlock_wlm", 5,
                                    new SparklyActiviy.SparklyNumbersService() {
                                        @Override
                                        public void onPaySuccess() {
                                            // After a premium purchase the whole list is redrawn,
                                            // because the purchase can change more than this one
                                            // row.
                                            notifyDataSetChanged();
                                        }
                                    }, null, topicsBean.getId());
                        }
                        break;
                    case 30800:
                        if (AppUtils.isActivityAlive((Activity) mContext)) {
                            // Entry point 4 with the same "wlm/unlock_wlm" path as the premium
                            // branch.
                            showPaymentDialog(4, "wlm/unlock_wlm");
                        }
                        break;
                    case 30801:
                        // This code asks other listeners to reload the list and still shows the
                        // server message.
                        EventBus.getDefault().post(new WlmRefreshEvent());
                        ToastUtils.showToast(msg);
                        break;
                    default:
                        ToastUtils.showToast(msg);
                        break;
                }

            }

            @Override
            protected void onSuccess(JSONObject object, String msg) {
                super.onSuccess(object, msg);
                // The bean is changed in place, so rebinding its row draws the unlocked branch of
                // convertData.
                topicsBean.setLocked(false);
                // A position past the item count cannot be matched to one row, so the full list is
                // redrawn. Otherwise data position 3, for example, becomes adapter position 4.
                if (pos > getItemCount()) {
                    notifyDataSetChanged();
                } else {
                    // +1 for the header view
                    notifyItemChanged((pos + 1));
                }
            }
        }, "user_id", topicsBean.getId(), "from", "all");
    }

    @Override
    protected void convertFooter(BaseViewHolder helper) {
        super.convertFooter(helper);
        // With no data rows the footer keeps its layout margins; the cast assumes the footer tip
        // sits inside a LinearLayout.
        if (getDataItemCount() > 0) {
            LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams) helper.getView(R.id.tv_foot_tip).getLayoutParams();

            // With fewer than 3 matches the gap depends on VIP state; with 3 or more, one fixed
            // dimension is used.
            if (matchCount < 3) {
                // The null check keeps the VIP lookup from failing when no session instance
                // exists; in that case the non-VIP gap is used.
                if (UserSession.getInstance() != null && UserSession.getInstance().isVip()) {
                    pm.topMargin = AppUtils.getDimenPixelOffset(mContext, io.rong.imkit.R.dimen.editboxStatic_3Auto_7n);
                } else {
                    pm.topMargin = AppUtils.getDimenPixelOffset(mContext, io.rong.imkit.R.dimen.languageDeciderAlert);
                }

            } else {
                pm.topMargin = AppUtils.getDimenPixelOffset(mContext, io.rong.imkit.R.dimen.yearHelper);
            }
            helper.getView(R.id.tv_foot_tip).setLayoutParams(pm);
        }
    }

    @Override
    protected void convertHeader(BaseViewHolder helper) {
        super.convertHeader(helper);
        // All five count and unlock views are hidden on every header bind, whichever of the two
        // header layouts is in use.
        helper.getTextView(R.id.tv_wlm_head_count).setVisibility(View.GONE);
        helper.getTextView(R.id.tv_wlm_count_text).setVisibility(View.GONE);
        helper.getTextView(R.id.tv_wlm_head_text).setVisibility(View.GONE);
        helper.getImageView(R.id.iv_unlock_profiles).setVisibility(View.GONE);
        helper.getImageView(R.id.iv_unlock_vip_profiles).setVisibility(View.GONE);
        // Each header bind posts the current matchCount, so listeners receive it again whenever
        // the header is redrawn.
        EventBus.getDefault().post(new VUsertopTransparent(matchCount));
    }

    @Override
    protected void convertData(BaseViewHolder helper, SparklyRotationHead topicsBean, int posotion, boolean queryType) {


        // Cards without cover images skip this whole block, so their image visibility and card
        // click handler are left as the holder had them.
        if (topicsBean.getCovers() != null && topicsBean.getCovers().size() > 0) {
            if (topicsBean.isLocked()) {
                // locked: blurred cover, a click unlocks the user
                helper.getImageView(R.id.iv_wlm_bg).setVisibility(View.GONE);
                helper.getImageView(R.id.iv_wlm_vague).setVisibility(View.VISIBLE);
                helper.getTextView(R.id.tv_wlm_name).setVisibility(View.GONE);
                helper.getTextView(R.id.tv_wlm_age).setVisibility(View.GONE);

                // The locked card loads the first cover through the default loader; name, age and
                // like button stay hidden until unlock.
                ImageLoader2.loadViewUrlDefault(helper.getImageView(R.id.si_wlm_image),
                        topicsBean.getCovers().get(0).getUrl());
                helper.getImageButton(R.id.iv_wlm_like_btn).setVisibility(View.GONE);
                helper.getView(R.id.cl_root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A fast repeated tap is dropped before any dialog or request.
                        if (ClickGuard.isFastClick()) return;
                        // The tip dialog appears only when the "wlm_tip_show" preference is true
                        // (true when never stored) and the shared unlock count is above 0;
                        // otherwise the unlock request goes out at once.
                        if (PreferenceStore.getInstance().getBoolean("wlm_tip_show", true)
                                && SparklyWordActivity.unlockWlmCount > 0) {
                            // If the activity is gone, this branch does nothing: no dialog and no
                            // unlock.
                            if (AppUtils.isActivityAlive((Activity) mContext)) {
                                AppDialogKtHelperKt.createWlmTipDialog(mContext, new DialogButtonCallback() {
                                    @Override
                                    public void onLeftBack() {

                                    }

                                    @Override
                                    public void onRightBack() {
                                        // The right button is the only path from the tip dialog to
                                        // the unlock request; the left button just closes it.
                                        unlockUser(topicsBean, posotion);
                                    }
                                });
                            }

                        } else {
                            unlockUser(topicsBean, posotion);
                        }
                    }
                });
            } else {
                // unlocked: full profile card with like button
                helper.getImageView(R.id.iv_wlm_bg).setVisibility(View.VISIBLE);
                helper.getImageView(R.id.iv_wlm_vague).setVisibility(View.GONE);
                helper.getTextView(R.id.tv_wlm_name).setVisibility(View.VISIBLE);
                helper.getTextView(R.id.tv_wlm_age).setVisibility(View.VISIBLE);

                // The unlocked card uses the animated loader for the same first cover.
                ImageLoader2.loadUrlAnimated(helper.getImageView(R.id.si_wlm_image),
                        topicsBean.getCovers().get(0).getUrl(),
                        true);
                helper.getImageButton(R.id.iv_wlm_like_btn).setVisibility(View.VISIBLE);
                // The button is enabled again here because a click disables it, and the holder may
                // be reused for another user.
                helper.getImageButton(R.id.iv_wlm_like_btn).setEnabled(true);
                // The build variant picks which drawable marks the idle like button.
                if (AppUtils.isVariantDd()) {
                    helper.getImageButton(R.id.iv_wlm_like_btn)
                            .setImageDrawable(ContextCompat.getDrawable(helper.getImageButton(R.id.iv_wlm_like_btn).getContext(),
                                    R.drawable.preview_controls_fill));
                } else {
                    helper.getImageButton(R.id.iv_wlm_like_btn)
                            .setImageDrawable(ContextCompat.getDrawable(helper.getImageButton(R.id.iv_wlm_like_btn).getContext(),
                                    R.drawable.spinner_reset));
                }
                // The unlocked card opens the profile instead of unlocking.
                helper.getView(R.id.cl_root_view).setOnClickListener(v -> openUserDetail(topicsBean, v));
            }
        }


        // Badges, name, age and online state are set for every card, locked or not, and whether or
        // not it has covers.
        helper.getImageView(R.id.iv_crwon).setVisibility(topicsBean.isVip() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.si_wlm_new).setVisibility(topicsBean.isNewPeople() ? View.VISIBLE : View.GONE);
        helper.getTextView(R.id.tv_wlm_name).setText(topicsBean.getNick_name());
        helper.getTextView(R.id.tv_wlm_age).setText(", " + topicsBean.getAge());

        // Online users hide the recent-activity mark and show the waiting text only when
        // isUnlocked_waiting is true; offline users never show that text.
        helper.getImageView(R.id.iv_user_online_active).setVisibility(topicsBean.isOnline() ? View.VISIBLE : View.GONE);
        if (!topicsBean.isOnline()) {
            helper.getImageView(R.id.iv_user_online_recent).setVisibility(topicsBean.isRecently_active() ? View.VISIBLE : View.GONE);
            helper.getTextView(R.id.tv_wlm_txt).setVisibility(View.GONE);
        } else {
            helper.getImageView(R.id.iv_user_online_recent).setVisibility(View.GONE);
            if (topicsBean.isUnlocked_waiting()) {
                helper.getTextView(R.id.tv_wlm_txt).setVisibility(View.VISIBLE);
            } else {
                helper.getTextView(R.id.tv_wlm_txt).setVisibility(View.GONE);
            }
        }

        // A new flow layout manager and tag adapter are made on every bind, with at most 3 tags
        // per line, so tags from a reused holder are never carried over.
        FlowLayoutManager mgr = new FlowLayoutManager();
        mgr.setAutoMeasureEnabled(true);
        mgr.maxItemsPerLine(3);
        // Nested scrolling is turned off so the tag list sizes to its content inside the card
        // rather than scrolling inside the outer grid.
        helper.getRecyclerView(R.id.rv_wlm_tags).setNestedScrollingEnabled(false);
        helper.getRecyclerView(R.id.rv_wlm_tags).setLayoutManager(mgr);
        SparklyCornersBlack<SparklyHolders.ViewHolder, LTPopupBean> listAdapter =
                new SparklyHolders(mContext);
        helper.getRecyclerView(R.id.rv_wlm_tags).setAdapter(listAdapter);
        // A null or empty interest list hides the tag row; otherwise each interest is added in
        // order.
        if (topicsBean.getInterests() != null && topicsBean.getInterests().size() > 0) {
            helper.getRecyclerView(R.id.rv_wlm_tags).setVisibility(View.VISIBLE);
            for (int i = 0; i < topicsBean.getInterests().size(); i++) {
                listAdapter.add(topicsBean.getInterests().get(i));
            }
        } else {
            helper.getRecyclerView(R.id.rv_wlm_tags).setVisibility(View.GONE);
        }

        // The like listener is set even on locked cards, where the button is hidden.
        ImageButton button = helper.getImageButton(R.id.iv_wlm_like_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click at once switches to a pending drawable and disables the button, so a
                // second tap cannot send another follow request before this one ends.
                AppInfo.likeClicked = true;
                if (AppUtils.isVariantDd()) {
                    button.setImageDrawable(ContextCompat.getDrawable(v.getContext(),
                            R.drawable.dialog_exif_testpoplist));
                } else {
                    button.setImageDrawable(ContextCompat.getDrawable(v.getContext(),
                            R.drawable.pages_security_recycler));
                }
                button.setEnabled(false);
                // Clearing selectedUid means a match response opens the matched screen unless this
                // user's profile is opened again before it arrives.
                selectedUid = "";
                ApiClient.post("v1/followings",
                        new DefaultApiObserver<JSONObject>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Errors and failures restore a like drawable and re-enable the
                                // button, so the user can try again.
                                if (button != null) {
                                    if (AppUtils.isVariantDd()) {
                                        button.setImageDrawable(ContextCompat.getDrawable(v.getContext(),
                                                R.drawable.result_build_switch_d));
                                    } else {
                                        button.setImageDrawable(ContextCompat.getDrawable(v.getContext(),
                                                R.drawable.spinner_reset));
                                    }
                                    button.setEnabled(true);
                                }
                                ToastUtils.showToast(e.toString());
                            }

                            @Override
                            protected void onFailure(int errorCode, String msg) {
                                super.onFailure(errorCode, msg);
                                if (button != null) {
                                    if (AppUtils.isVariantDd()) {
                                        button.setImageDrawable(ContextCompat.getDrawable(v.getContext(),
                                                R.drawable.result_build_switch_d));
                                    } else {
                                        button.setImageDrawable(ContextCompat.getDrawable(v.getContext(),
                                                R.drawable.spinner_reset));
                                    }
                                    button.setEnabled(true);
                                }
                                ToastUtils.showToast(msg);
                            }

                            @Override
                            protected void onSuccess(JSONObject object, String msg) {
                                super.onSuccess(object, msg);
                                // Each flag in the response is checked on its own, and a missing
                                // flag reads as false, so several events can be posted for one
                                // like.
                                if (object.getBooleanValue("notification")) {
                                    EventBus.getDefault().post(new NotificationEvent(2));
                                }
                                if (object.getBooleanValue("location_check")) {
                                    EventBus.getDefault().post(new LocationCheckEvent());
                                }

                                // A match removes the card, lowers the shared matchCount by one
                                // and tells listeners; a non-match only resets the button.
                                if (object.getBooleanValue("matched")) {
                                    // The matched screen is skipped only when the same profile was
                                    // opened through openUserDetail after this like was sent.
                                    if (!selectedUid.equals(topicsBean.getId())) {
                                        ARouter.getInstance().build("/match/matched_activity")
                                                .withString("uid", topicsBean.getId())
                                                .withString("avatar", UserSession.getInstance().getAvatar())
                                                .withString("target_avatar", topicsBean.getAvatar().getUrl())
                                                .navigation();
                                    }

                                    // posotion is the data position captured when this card was
                                    // bound.
                                    SparklyArrowShoulders.this.remove(posotion);
                                    matchCount--;
                                    EventBus.getDefault().post(new MatchedUserEvent(topicsBean.getId()));
                                    // Posts -1 here, unlike convertHeader, which posts the full
                                    // count.
                                    EventBus.getDefault().post(new VUsertopTransparent(-1));

                                    // Logs a like_back event with the liked user's gender,
                                    // nickname and id, using the application context.
                                    EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(),"like_back",
                                            "passive_user_gender",topicsBean.getGender(),
                                            "passive_user_nickname",topicsBean.getNick_name(),
                                            "passive_user_id",topicsBean.getId());
                                } else {
                                    if (button != null) {
                                        if (AppUtils.isVariantDd()) {
                                            button.setImageDrawable(ContextCompat.getDrawable(v.getContext(),
                                                    R.drawable.result_build_switch_d));
                                        } else {
                                            button.setImageDrawable(ContextCompat.getDrawable(v.getContext(),
                                                    R.drawable.spinner_reset));
                                        }
                                        button.setEnabled(true);
                                    }
                                }
                            }
                        }, "id", topicsBean.getId(), "source", "wlm");
            }
        });

    }


    /**
     * Removes all footer views, including one added by showNoticeFooter.
     */
    public void clearFooterViews() {
        removeAllFooterView();
    }

    public void setMatchCount(int matchCount) {
        // Writes the static field, so the new count applies to every instance and to the next
        // footer and header binds.
        SparklyArrowShoulders.matchCount = matchCount;
    }

    public void showNoticeFooter(RecyclerView container) {
        // Old footers are removed first, so repeated calls leave a single notice footer.
        removeAllFooterView();
        addFooterView(getItemView(R.layout.lo_data_notice, container));
    }

}
