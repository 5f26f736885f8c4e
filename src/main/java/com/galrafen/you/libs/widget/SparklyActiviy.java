/*
 * Builds and shows the app's modal dialogs through static helpers. Most methods inflate a layout
 * through DialogFactory, stretch the window to the display size, fill in texts and wire their
 * buttons to one of the abstract callback classes at the end of the file. SparklySpinnerEmoji
 * carries left and right button actions, SparklyListSmooth carries confirm and cancel, SparklyGrid
 * carries the filter sheet's events, and SparklyNumbersService reports a finished purchase. The
 * filter sheet and the old premium dialog share state between their listeners through one-element
 * arrays and view tags. Locked filter controls send non-VIP taps into openPremiumDialog, which
 * fetches discount info and products and runs a one-second countdown while an offer lasts.
 */
package com.galrafen.you.libs.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.bean.SparklyNavigationSightBean;
import com.galrafen.you.libs.bean.SparklyWordBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.galrafen.you.libs.widget.list.SparklyPopupView;
import com.galrafen.you.libs.widget.rangeseekbar.OnRangeChangedListener;
import com.galrafen.you.libs.widget.rangeseekbar.SeekBar;
import com.galrafen.you.libs.widget.rangeseekbar.SparklyUpdateBilling;
import com.galrafen.you.libs.widget.span.ClickableSpan;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Flowable;

import io.reactivex.rxjava3.disposables.Disposable;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import com.sparkly.passionwaves.R;

import app.pricing.PricingAdapter;

import com.alibaba.android.arouter.launcher.ARouter;

import analytics.Analytics;
import analytics.EventNames;

import org.greenrobot.eventbus.EventBus;
import core.AppInfo;
import core.UserSession;

import event.RefreshEvent;

import payment.BillingManager;
import payment.PaymentFlow;

import app.util.AppUtils;
import app.util.ClickGuard;
import app.util.DialogFactory;
import app.util.ImageLoader2;
import app.util.JsonBeanUtil;
import app.util.MessageDialog;
import app.util.MmkvStore;
import app.util.PreferenceStore;
import app.util.TimeUtils;
import app.util.ViewUtils;

/**
 * Holds only static members. The one mutable static field is remindDialog, so the other helpers
 * keep their state in locals captured by their listeners.
 */
public class SparklyActiviy {
    /**
     * leftText labels tv_left (onLeftBack), rightText the main button tv_right (onRightBack): the
     * callers pass e.g. "Cancel", "Purchase" and act in onRightBack.
     */
    @SuppressLint("ResourceAsColor")
    public static void showTwoActionDialog(Activity activity, boolean canceledOnTouchOutside, int theme, String setSubtitle, String text, String leftText, String rightText, SparklySpinnerEmoji listener) {
        // theme 2 picks the alternate layout; every other value, 1 included, uses the default
        // two-action layout.
        final AlertDialog dialog = DialogFactory.create(activity, theme != 2 ? R.layout.dialog_two_action : R.layout.dialog_two_action_alt, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Sizes the window to the width and height in the activity's default-display metrics and
        // centers it. The same block recurs in most dialogs below, so a change of size policy has
        // to be repeated in each one.
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Clearing FLAG_ALT_FOCUSABLE_IM removes the flag AlertDialog may set when it sees no text
        // fields, so this window is allowed to bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView subTitleText = dialog.findViewById(R.id.tv_subtitle);
        TextView contentText = dialog.findViewById(R.id.tv_content);
        TextView rText = dialog.findViewById(R.id.tv_right);
        TextView lText = dialog.findViewById(R.id.tv_left);
        subTitleText.setText(setSubtitle);
        contentText.setText(text);
        rText.setText(rightText);
        lText.setText(leftText);
        // theme 1 gives the right button a light background with black text and theme 2 a dark
        // background with white text; any other value keeps the layout's own styling.
        if (theme == 1) {
            rText.setBackgroundResource(R.drawable.bg_button_light);
            rText.setTextColor(android.graphics.Color.parseColor("#000000"));
        } else if (theme == 2) {
            rText.setTextColor(android.graphics.Color.parseColor("#ffffff"));
            rText.setBackgroundResource(R.drawable.bg_button_dark);
        }
        // Both buttons call the listener first and dismiss afterwards; with a null listener a tap
        // only closes the dialog.
        rText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBack();
                }
                dialog.dismiss();
            }
        });
        lText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftBack();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Always uses the alternate two-action layout. isMoods changes only the right button's
     * background and text color, and only when AppUtils.isVariantFf() returns false. Button wiring
     * matches showTwoActionDialog: listener first, then dismiss.
     */
    public static void showStyledTwoActionDialog(Activity activity, boolean isMoods, boolean canceledOnTouchOutside, String setSubtitle, String text, String leftText, String rightText, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.dialog_two_action_alt, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView subTitleText = dialog.findViewById(R.id.tv_subtitle);
        TextView contentText = dialog.findViewById(R.id.tv_content);
        TextView rText = dialog.findViewById(R.id.tv_right);
        TextView lText = dialog.findViewById(R.id.tv_left);

        if (isMoods && !AppUtils.isVariantFf()) {
            rText.setBackground(activity.getResources().getDrawable(R.drawable.bg_button_moods));
            rText.setTextColor(activity.getResources().getColor(R.color.moods_button_text));
        }
        subTitleText.setText(setSubtitle);
        contentText.setText(text);
        rText.setText(rightText);
        lText.setText(leftText);
        rText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBack();
                }
                dialog.dismiss();
            }
        });
        lText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftBack();
                }
                dialog.dismiss();
            }
        });


    }


    public static void showAgreementDialog(final Activity activity, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        final AlertDialog dialog;
        dialog = DialogFactory.create(activity, R.layout.layout_first_login_agreement, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // setCancelable(false) also blocks the outside-touch cancel requested just above, so back
        // and outside taps do nothing and only the buttons close this dialog.
        dialog.setCancelable(false);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_agree);
        TextView cancelText = dialog.findViewById(R.id.tv_left);
        TextView text = dialog.findViewById(R.id.tv_message);

        // The link span calls listener.onLeftBack() without dismissing, so the dialog stays open
        // under whatever that callback does. The agree button calls onRightBack and then
        // dismisses, and the cancel button dismisses with no callback.
        String vipLimitTips = activity.getResources().getString(R.string.agreement_tips);
        SpannableString vLTips = new SpannableString(vipLimitTips);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                if (listener != null) {
                    listener.onLeftBack();
                }
            }
        };
        // the link covers the last characters of the tip text, except the final one
        vLTips.setSpan(clickableSpan2, vipLimitTips.length() - 18, vipLimitTips.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same character range gets an underline and a text color chosen by build variant,
        // checking Dd first, then Ff, and falling back to a third color for every other variant.
        vLTips.setSpan(new UnderlineSpan(), vipLimitTips.length() - 18, vipLimitTips.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (AppUtils.isVariantDd()) {
            vLTips.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), vipLimitTips.length() - 18, vipLimitTips.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (AppUtils.isVariantFf()) {
            vLTips.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4FED")), vipLimitTips.length() - 18, vipLimitTips.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            vLTips.setSpan(new ForegroundColorSpan(Color.parseColor("#F98B2C")), vipLimitTips.length() - 18, vipLimitTips.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(vLTips);
        // LinkMovementMethod is what passes taps on the text through to clickable spans; without
        // it the link range would be drawn but not react.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBack();
                }
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }


    public static void showTypedDialog(Activity activity, int reportType, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.layout_sight_agreement, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_agree);
        TextView cancelText = dialog.findViewById(R.id.tv_left);
        TextView title = dialog.findViewById(R.id.tv_title);
        TextView contentText = dialog.findViewById(R.id.tv_message);
        // reportType 2 swaps in the crush-report title and message. Any other value keeps the
        // texts from the layout.
        if (reportType == 2) {
            title.setText(R.string.report_crush_title);
            contentText.setText(R.string.report_crush_content);
        }
        // Agree runs onRightBack and then dismisses. Cancel only dismisses, so onLeftBack is not
        // called by this dialog.
        agreeText.setOnClickListener(v -> rightActionThenDismissSight(listener, dialog, v));
        cancelText.setOnClickListener(v -> dismissSightDialog(dialog, v));
    }

    /**
     * Returns the dialog so the caller can keep or dismiss it. The single button only closes it
     * and reports nothing. showRemindDialog builds on this method.
     */
    public static AlertDialog showMessageDialog(Activity activity, String title, String content, boolean canceledOnTouchOutside) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.layout_message_dialog, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView gotItText = dialog.findViewById(R.id.tv_got_it);
        TextView titleText = dialog.findViewById(R.id.tv_title);
        TextView contentText = dialog.findViewById(R.id.tv_dialog_content);
        titleText.setText(title);
        contentText.setText(content);
        gotItText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 过滤器dialog
     */
    public static AlertDialog createFilterDialog(final Activity activity, SparklyGrid listener) {
        // marginAlertDialog and bosting are one-element holders shared with FilterRangeListener.
        // bosting[0] is true while the sheet is being built and is set to false just before the
        // dialog is returned, so any range callback fired during setup sees true.
        final AlertDialog[] marginAlertDialog = {null};
        final Boolean[] bosting = {true};
        // Bottom sheet: full display width, height from filter_dialog_height, anchored to the
        // bottom with a 0.5 dim. Outside touch does not close it, and back is swallowed by the key
        // listener below.
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.layout_filter_dialog, false);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = AppUtils.getDimenPixelOffset(activity, R.dimen.filter_dialog_height);
        p.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(p);
        Window rootView = dialog.getWindow();
        rootView.setGravity(Gravity.BOTTOM);
        rootView.getAttributes().dimAmount = 0.5f;
        // Only the Dd variant recolors the navigation bar; the others keep the window default.
        if (AppUtils.isVariantDd()) {
            rootView.setNavigationBarColor(android.graphics.Color.parseColor("#424744"));
        }

        SparklyUpdateBilling sbAge = dialog.findViewById(R.id.sb_age);
        SparklyUpdateBilling sbDistance = dialog.findViewById(R.id.sb_distance);
        TextView txtAge = dialog.findViewById(R.id.tv_age);
        ImageView imgvReset = dialog.findViewById(R.id.iv_reset);
        TextView txtDistance = dialog.findViewById(R.id.tv_distance);
        TextView txtGenderam = dialog.findViewById(R.id.tv_gender);
        SparklyDimensView smoothScrollView = dialog.findViewById(R.id.scroll_filter);
        ImageView cancleView = dialog.findViewById(R.id.iv_filter_confirm);
        View applyView = dialog.findViewById(R.id.btn_apply);
        ImageView closeView = dialog.findViewById(R.id.iv_close);
        ImageView lockImageView = dialog.findViewById(R.id.iv_lock);
        View lockView = dialog.findViewById(R.id.view_lock);
        View idAvailability = dialog.findViewById(R.id.layout_fantasies);
        ImageView toggleBtn = dialog.findViewById(R.id.iv_gender_toggle);


        // The age bar runs from 18 to 45, and 45 is shown as "45+" both on the thumb and in the
        // label. setRange is called again just before the age listener is installed.
        sbAge.setRange(18, 45);
        // The filter_hide_fantasies preference hides the fantasies row; when it is absent or
        // false, the row shows.
        if (PreferenceStore.getInstance().getBoolean("filter_hide_fantasies", false)) {
            idAvailability.setVisibility(View.GONE);
        } else {
            idAvailability.setVisibility(View.VISIBLE);
        }
        // The three category rows only report their name with the current ranges to the listener.
        // The gender row toggles its tag through toggleFilterState, which also re-checks the reset
        // icon.
        dialog.findViewById(R.id.layout_interests).setOnClickListener(view -> reportInterests(listener, sbAge, sbDistance, view));
        dialog.findViewById(R.id.layout_fantasies).setOnClickListener(view -> reportFantasies(listener, sbAge, sbDistance, view));
        dialog.findViewById(R.id.layout_intention).setOnClickListener(view -> reportIntention(listener, sbAge, sbDistance, view));
        dialog.findViewById(R.id.layout_gender).setOnClickListener((view) -> {
                    toggleFilterState(toggleBtn, txtGenderam, activity, dialog, sbAge, sbDistance, imgvReset, listener,
                            lockImageView, smoothScrollView, lockView, view);
                }
        );

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // the back key is swallowed, the filter closes only through its own buttons
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });


        // Runs with no user or a non-VIP user. The controls are covered by lock views and
        // scrolling is turned off. Tapping either lock opens the premium dialog for scene
        // "match/filter"; a purchase removes the lock, re-enables scrolling and tells the listener
        // through onPremiumUnlocked. ClickGuard drops repeated fast taps, so one tap opens one
        // dialog.
        if (UserSession.getUser() == null || !UserSession.getUser().isVip()) {
            lockImageView.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.VISIBLE);
            smoothScrollView.setScrollingEnabled(false);
            lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    openPremiumDialog(activity, "match/filter", 7, new SparklyNumbersService() {
                        @Override
                        public void onPaySuccess() {
                            listener.onPremiumUnlocked();
                            lockView.setVisibility(View.GONE);
                            lockImageView.setVisibility(View.GONE);
                            smoothScrollView.setScrollingEnabled(true);
                        }
                    }, null, "");
                    // triggerVipToast posts its event right after the premium dialog is opened,
                    // whether or not a purchase follows.
                    triggerVipToast();
                }
            });
            lockImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    openPremiumDialog(activity, "match/filter", 7, new SparklyNumbersService() {
                        @Override
                        public void onPaySuccess() {

                            listener.onPremiumUnlocked();
                            lockImageView.setVisibility(View.GONE);
                            lockView.setVisibility(View.GONE);
                            smoothScrollView.setScrollingEnabled(true);
                        }
                    }, null, "");
                    triggerVipToast();
                }
            });


            TextView ilTips = dialog.findViewById(R.id.tv_premium_guide);
            // A non-empty filter_get_premium_btn_guide preference replaces the guide text; an
            // unset one keeps the layout's text.
            String fliterGuideText = PreferenceStore.getInstance().getString("filter_get_premium_btn_guide", "");
            if (!TextUtils.isEmpty(fliterGuideText)) {
                ilTips.setText(fliterGuideText);
            }
            animateFilterIcons(dialog);

        } else {
            lockImageView.setVisibility(View.GONE);
            lockView.setVisibility(View.GONE);
            smoothScrollView.setScrollingEnabled(true);
        }


        // The distance bar's listener is a separate class that receives the same views, holders
        // and listener. The age bar's listener is the inline one below.
        FilterRangeListener distanceListener = new FilterRangeListener(bosting, activity, listener,
                marginAlertDialog, txtDistance, dialog, sbAge, sbDistance, imgvReset, lockImageView, smoothScrollView, lockView);
        sbDistance.setOnRangeChangedListener(distanceListener);
        sbAge.setRange(18, 45);
        // Initial label from the current thumbs. For example, 18 and 45 give "Between 18-45+" and
        // 18 and 30 give "Between 18-30".
        String adAge = MessageFormat.format("Between {0}-{1}", (int) sbAge.getLeftSeekBar().getProgress(), (int) sbAge.getRightSeekBar().getProgress() == 45 ? (int) sbAge.getRightSeekBar().getProgress() + "+" : (int) sbAge.getRightSeekBar().getProgress() + "");
        txtAge.setText(adAge);
        // Each drag updates both thumb indicators and the label, re-checks the reset icon and
        // reports the integer bounds. The int casts truncate fractional progress, so 30.7 is
        // reported as 30.
        sbAge.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(SparklyUpdateBilling view, float leftValue, float rightValue, boolean isFromUser) {
                SeekBar leftSeekBar = view.getLeftSeekBar();
                int left = (int) leftValue;
                leftSeekBar.setIndicatorText(String.valueOf(left));
                SeekBar rightSeekBar = view.getRightSeekBar();
                int right = (int) rightValue;
                rightSeekBar.setIndicatorText(right == 45 ? right + "+" : String.valueOf(right));
                txtAge.setText(MessageFormat.format("Between {0}-{1}", left, right == 45 ? "45+" : "" + right));
                refreshFilterButton(dialog, sbAge, sbDistance, imgvReset, activity, listener, lockImageView, smoothScrollView, lockView);
                listener.onRangeChanged(left, right);

            }

            @Override
            public void onStartTrackingTouch(SparklyUpdateBilling view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(SparklyUpdateBilling view, boolean isLeft) {


            }
        });


        // Distance starts at progress 10, the value refreshFilterButton treats as the default.
        // Every report multiplies the distance progress by 10, so 10 goes out as 100.
        sbDistance.setProgress(10.0f, false);


        // The close icon notifies onCloseRequested before dismissing, so the listener runs while
        // the sheet is still up.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseRequested();
                dialog.dismiss();
            }
        });
        // The confirm icon and the apply button behave the same way. A logged-in non-VIP gets the
        // premium dialog, the toast event and onPremiumRangeApplied with the current values, and
        // the sheet stays open. Any other case closes the sheet and calls applyFilter. Its last
        // argument is true only when the reset icon's tag is true, which refreshFilterButton sets
        // when every control is at its default. Before any refresh the tag is null, so the
        // argument is false.
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getUser() != null && !UserSession.getUser().isVip()) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    openPremiumDialog(activity, "match/filter", 7, new SparklyNumbersService() {
                        @Override
                        public void onPaySuccess() {
                            listener.onPremiumUnlocked();
                            lockView.setVisibility(View.GONE);
                            lockImageView.setVisibility(View.GONE);
                            smoothScrollView.setScrollingEnabled(true);
                        }
                    }, null, "");
                    triggerVipToast();
                    listener.onPremiumRangeApplied((int) sbAge.getLeftSeekBar().getProgress(),
                            (int) sbAge.getRightSeekBar().getProgress(),
                            (int) sbDistance.getLeftSeekBar().getProgress() * 10);
                    return;
                } else {
                    dialog.dismiss();
                    boolean isAvailable = false;
                    if (imgvReset.getTag() != null && (boolean) imgvReset.getTag()) {

                        isAvailable = true;
                    }
                    listener.applyFilter((int) sbAge.getLeftSeekBar().getProgress(),
                            (int) sbAge.getRightSeekBar().getProgress(),
                            (int) sbDistance.getLeftSeekBar().getProgress() * 10, isAvailable);
                }
            }
        });
        // Same flow as the confirm icon above: non-VIP goes to the premium dialog with the sheet
        // left open, and everyone else applies and closes.
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getUser() != null && !UserSession.getUser().isVip()) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    openPremiumDialog(activity, "match/filter", 7, new SparklyNumbersService() {
                        @Override
                        public void onPaySuccess() {
                            listener.onPremiumUnlocked();
                            lockView.setVisibility(View.GONE);
                            lockImageView.setVisibility(View.GONE);
                            smoothScrollView.setScrollingEnabled(true);
                        }
                    }, null, "");
                    triggerVipToast();
                    listener.onPremiumRangeApplied((int) sbAge.getLeftSeekBar().getProgress(),
                            (int) sbAge.getRightSeekBar().getProgress(),
                            (int) sbDistance.getLeftSeekBar().getProgress() * 10);
                    return;
                } else {
                    dialog.dismiss();
                    boolean isAvailable = false;
                    if (imgvReset.getTag() != null && (boolean) imgvReset.getTag()) {

                        isAvailable = true;
                    }
                    listener.applyFilter((int) sbAge.getLeftSeekBar().getProgress(),
                            (int) sbAge.getRightSeekBar().getProgress(),
                            (int) sbDistance.getLeftSeekBar().getProgress() * 10, isAvailable);
                }
            }
        });
        // The lock state is evaluated again on each show, so re-showing the same sheet reflects
        // the user's current VIP status, and a non-VIP sees the teaser animation replay. These
        // lock click handlers replace the ones set during creation.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (UserSession.getUser() == null || !UserSession.getUser().isVip()) {
                    lockImageView.setVisibility(View.VISIBLE);
                    lockView.setVisibility(View.VISIBLE);
                    smoothScrollView.setScrollingEnabled(false);
                    animateFilterIcons(dialog);
                    lockView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            openPremiumDialog(activity, "match/filter", 7, new SparklyNumbersService() {
                                @Override
                                public void onPaySuccess() {
                                    listener.onPremiumUnlocked();
                                    lockView.setVisibility(View.GONE);
                                    lockImageView.setVisibility(View.GONE);
                                    smoothScrollView.setScrollingEnabled(true);
                                }
                            }, null, "");
                        }
                    });
                    lockImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            openPremiumDialog(activity, "match/filter", 7, new SparklyNumbersService() {
                                @Override
                                public void onPaySuccess() {
                                    listener.onPremiumUnlocked();
                                    lockView.setVisibility(View.GONE);
                                    lockImageView.setVisibility(View.GONE);
                                    smoothScrollView.setScrollingEnabled(true);
                                }
                            }, null, "");
                        }
                    });
                } else {
                    lockImageView.setVisibility(View.GONE);
                    lockView.setVisibility(View.GONE);
                    smoothScrollView.setScrollingEnabled(true);
                }
            }
        });
        // Clearing the flag here, after all listeners and the initial distance progress are in
        // place, marks the end of setup for the shared FilterRangeListener.
        bosting[0] = false;
        return dialog;
    }

    /**
     * The window is sized to the display below, after the texts and image are set. Outside touch
     * does not close it.
     */
    public static AlertDialog showSmoothDialog(Activity activity, boolean isLikedYou, SparklyListSmooth listener) {
        final AlertDialog dialog;
        dialog = DialogFactory.createCustom(activity, R.layout.layouat_continue_browing, false,
                false, false, 0, false, 0.85f);
        TextView gotIt = dialog.findViewById(R.id.tv_right);
        TextView notee = dialog.findViewById(R.id.tv_left);
        SparklyAssetsView pictureView = dialog.findViewById(R.id.iv_picture);
        TextView head = dialog.findViewById(R.id.tv_title);
        TextView subTitle = dialog.findViewById(R.id.tv_message);
        ImageView imgSmoothing = dialog.findViewById(R.id.iv_close_smooth);
        // Aa, Ff and any other variant each load their own drawable into the picture view.
        if (activity != null) {
            if (AppUtils.isVariantAa()) {
                ImageLoader2.loadResource(pictureView, R.drawable.vip_continue_browing_background);
            } else if (AppUtils.isVariantDd()) {
                // this variant keeps the layout's own background
            } else if (AppUtils.isVariantFf()) {
                ImageLoader2.loadResource(pictureView, R.drawable.pro_enterprise_ff);
            } else {
                ImageLoader2.loadResource(pictureView, R.drawable.bg_continue_bg);
            }
        }
        // isLikedYou swaps the title, subtitle and right-button texts together; otherwise all
        // three keep the layout's texts.
        if (isLikedYou) {
            head.setText(R.string.liked_you_title);
            subTitle.setText(R.string.liked_you_subtitle);
            gotIt.setText(R.string.liked_you_button);
        }
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Each button dismisses before notifying. The right button reports onCancelled, while the
        // left button and the close icon both report onConfirmed.
        gotIt.setOnClickListener(v -> dismissAndCancel(dialog, listener, v));
        notee.setOnClickListener(v -> dismissAndConfirm(dialog, listener, v));

        imgSmoothing.setOnClickListener(v -> dismissAndConfirmSmooth(dialog, listener, v));


        return dialog;
    }


    /**
     * The last remind dialog shown, kept so that showRemindDialog can skip a duplicate. Its own
     * dismiss listener clears it, and while set it keeps a reference to a dialog tied to its owner
     * activity.
     */
    private static AlertDialog remindDialog;

    /**
     * The kicked-out notice on the login screen: the session ended (signed in elsewhere, or the
     * server refused the token), so the user has to sign in again. One shows at a time.
     */
    public static void showRemindDialog(Activity activity) {
        // Returns early only if the tracked dialog is still showing and belongs to the same
        // activity. For any other activity a new dialog is built and replaces the field.
        if (remindDialog != null && remindDialog.isShowing() && remindDialog.getOwnerActivity() == activity) {
            return;
        }
        remindDialog = showMessageDialog(activity, activity.getString(R.string.remind_title), activity.getString(R.string.remind_content), false);
        remindDialog.setOwnerActivity(activity);
        // The identity check stops a late dismiss of an older dialog from clearing the field after
        // a newer one has replaced it. Example: A is shown for one activity and then replaced by B
        // for another. When A dismisses, d is A rather than B, so B stays tracked.
        remindDialog.setOnDismissListener(d -> {
            if (remindDialog == d) {
                remindDialog = null;
            }
        });
    }

    /**
     * Asks the user to allow notifications: "Allow" is the right action, "Not now" the left; the
     * dialog closes after either.
     */
    public static AlertDialog showNotificationDialog(Activity activity, SparklySpinnerEmoji listener) {
        // Unlike most dialogs here, no full-screen sizing or keyboard-flag clearing is applied,
        // and outside touch does not close it. The dialog is returned to the caller.
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.dialog_two_action, false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.tv_subtitle)).setText(R.string.notification_prompt_title);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(R.string.notification_prompt_content);
        TextView allow = dialog.findViewById(R.id.tv_right);
        TextView later = dialog.findViewById(R.id.tv_left);
        allow.setText(R.string.notification_prompt_allow);
        later.setText(R.string.notification_prompt_later);
        allow.setOnClickListener(v -> rightActionThenDismiss(listener, dialog, v));
        // The later button dismisses before calling onLeftBack, the reverse of the allow button's
        // order, so its callback runs with the dialog already closed.
        later.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onLeftBack();
            }
        });
        return dialog;
    }

    public static void showCopyUidDialog(Activity activity, boolean canceledOnTouchOutside) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.layout_no_vip_agreement, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_copy);
        TextView cancelText = dialog.findViewById(R.id.tv_left);
        TextView text = dialog.findViewById(R.id.tv_uid_text);

        // Both the shown text and the copied value come from the support_email entry in MmkvStore,
        // with a built-in fallback. The value is inserted into the copy_uid string through
        // String.format.
        String uid = MmkvStore.getInstance().getString("support_email", "support@mail.example");
        text.setText(String.format(activity.getString(R.string.copy_uid), uid));
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then puts the value on the clipboard under the label "uid" and
                // shows a confirmation MessageDialog.
                dialog.dismiss();
                ClipboardManager manager = (ClipboardManager) activity.getSystemService(
                        Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("uid", uid);
                manager.setPrimaryClip(clipData);
                new MessageDialog(activity, "Copied to clipbboard", 1).show();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirm runs onRightBack and then dismisses. The dismiss button only closes, so onLeftBack
     * is not called here.
     */
    public static void showSingleActionDialog(Activity activity, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.layout_report_sight, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_confirm);
        TextView cancelText = dialog.findViewById(R.id.tv_dismiss);

        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBack();
                }
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Built through createWithFlags and not sized to the display, and it closes on outside touch.
     * The got-it button calls onRightBack before closing, and the left button closes first and
     * then calls onLeftBack.
     */
    public static AlertDialog showEmojiDialog(Activity activity, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.createWithFlags(activity, R.layout.layout_emoji_dialog, false, true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_got_it);
        TextView cancelText = dialog.findViewById(R.id.tv_left);
        agreeText.setOnClickListener(v -> rightActionThenDismiss(listener, dialog, v));
        cancelText.setOnClickListener(v -> dismissThenLeftAction(dialog, listener, v));
        return dialog;
    }

    public static void showCameraPermissionDialog(Activity activity, String setSubtitle, String text, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        final AlertDialog dialog;
        // The layout is chosen by an exact text match on the subtitle: only "Camera access not
        // enabled" picks the camera layout. setSubtitle must be non-null because equals is called
        // on it.
        if (setSubtitle.equals("Camera access not enabled")) {
            dialog = DialogFactory.create(activity, R.layout.layout_camera_permission, false);
        } else {
            dialog = DialogFactory.create(activity, R.layout.library_layout_sight, false);
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView subTitleText = dialog.findViewById(R.id.tv_title);
        TextView contentText = dialog.findViewById(R.id.tv_permission_content);
        TextView rText = dialog.findViewById(R.id.tv_permission_action);
        TextView lText = dialog.findViewById(R.id.tv_left);

        subTitleText.setText(setSubtitle);
        contentText.setText(text);
        rText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBack();
                }
                dialog.dismiss();
            }
        });
        // The left button closes without a callback, so this dialog only ever calls onRightBack.
        lText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Teaser animation on the locked filter sheet. The layout_animation block slides up from a
     * dimension offset, three avatar images fade in and slide into staggered horizontal positions,
     * and a random distance label fades in. All animators start together, so the whole run lasts
     * as long as its longest part, the 600 ms slide.
     */
    private static void animateFilterIcons(final AlertDialog dialog) {
        final View animationRightLayout = dialog.findViewById(R.id.layout_animation);
        final int ANIMATE_MOVE_DISTANCE_RIGHT = AppUtils.getDimenPixelOffset(animationRightLayout.getContext(), R.dimen.animation_translate_y);
        final int ANIMATE_MOVE_DISTANCE_40_LEFT = AppUtils.getDimenPixelOffset(animationRightLayout.getContext(), R.dimen.animation_translate_x);
        final int ANIMATE_MOVE_DISTANCE_TG12 = AppUtils.getDimenPixelOffset(animationRightLayout.getContext(), R.dimen.animation_offset);

        final ObjectAnimator move = ObjectAnimator
                .ofFloat(animationRightLayout, "translationY", ANIMATE_MOVE_DISTANCE_RIGHT, 0);
        // 1500 * 400 / 1000.0f evaluates to 600.0, so the slide lasts 600 ms.
        move.setDuration((long) (1500 * 400 / 1000.0f));
        move.setInterpolator(new OvershootInterpolator());

        ImageView img_right_1 = (ImageView) dialog.findViewById(R.id.iv_avatar_first);
        ImageView img_right_2 = (ImageView) dialog.findViewById(R.id.iv_avatar_second);
        ImageView img_right_3 = (ImageView) dialog.findViewById(R.id.iv_avatar_third);
        img_right_1.setAlpha(0f);
        img_right_2.setAlpha(0f);
        img_right_3.setAlpha(0f);
        // Picks three indexes from randomSample, with an upper bound of 39 for gender "other" and
        // 19 otherwise. The images change only when at least three indexes come back; otherwise
        // the layout's images stay. This needs a non-null user from UserSession.
        int[] indexs = AppUtils.randomSample(0, UserSession.getUser().getGender().equals("other") ? 39 : 19, 3);
        if (indexs != null) {
            if (indexs.length >= 3) {
                int index_1 = indexs[0];
                int index_2 = indexs[1];
                int index_3 = indexs[2];
                // The ids returned by getIdByGender go straight to setImageResource, so they have
                // to be drawable resource ids.
                img_right_1.setImageResource(ZMPreloadMatchsuccess.getIdByGender(UserSession.getUser().getGender(), index_1));
                img_right_2.setImageResource(ZMPreloadMatchsuccess.getIdByGender(UserSession.getUser().getGender(), index_2));
                img_right_3.setImageResource(ZMPreloadMatchsuccess.getIdByGender(UserSession.getUser().getGender(), index_3));
            }
        }

        final TextView tv_distance = (TextView) dialog.findViewById(R.id.tv_animation_distance);
        // The label shows the result of AppUtils.randomDecimal(1, 5.0, 10.0) followed by "km". It
        // starts fully transparent so the fade can reveal it.
        tv_distance.setText(MessageFormat.format("{0}km", AppUtils.randomDecimal(1, 5.0, 10.0)));
        tv_distance.setAlpha(0f);

        final ObjectAnimator pic_1_alpha = ObjectAnimator.ofFloat(img_right_1, "alpha", 0f, 1f);
        pic_1_alpha.setDuration(200L);
        pic_1_alpha.setInterpolator(new AccelerateInterpolator(1.0f));

        final ObjectAnimator pic_1_move = ObjectAnimator
                .ofFloat(img_right_1, "translationX", ANIMATE_MOVE_DISTANCE_40_LEFT, 0);
        pic_1_move.setDuration(200L);
        pic_1_move.setInterpolator(new OvershootInterpolator());

        final AnimatorSet pic_1_set = new AnimatorSet();
        pic_1_set.playTogether(pic_1_alpha, pic_1_move);


        final ObjectAnimator pic_2_alpha = ObjectAnimator.ofFloat(img_right_2, "alpha", 0f, 1f);
        pic_2_alpha.setDuration(150L);
        pic_2_alpha.setInterpolator(new AccelerateInterpolator(1.0f));

        // The avatars end at different X offsets: the first at 0, the second at half of
        // animation_offset, the third at the full offset. All three start from
        // animation_translate_x.
        final ObjectAnimator pic_2_move = ObjectAnimator
                .ofFloat(img_right_2, "translationX", ANIMATE_MOVE_DISTANCE_40_LEFT, ANIMATE_MOVE_DISTANCE_TG12 / 2);
        pic_2_move.setDuration(320L);
        pic_2_move.setInterpolator(new OvershootInterpolator());

        final AnimatorSet pic_2_set = new AnimatorSet();
        pic_2_set.playTogether(pic_2_alpha, pic_2_move);


        final ObjectAnimator distance_alpha = ObjectAnimator.ofFloat(tv_distance, "alpha", 0f, 1f);
        distance_alpha.setDuration(400L);
        distance_alpha.setInterpolator(new AccelerateInterpolator(1.0f));

        final ObjectAnimator pic_3_alpha = ObjectAnimator.ofFloat(img_right_3, "alpha", 0f, 1f);
        pic_3_alpha.setDuration(200L);
        pic_3_alpha.setInterpolator(new AccelerateInterpolator(1.0f));

        final ObjectAnimator pic_3_move = ObjectAnimator
                .ofFloat(img_right_3, "translationX", ANIMATE_MOVE_DISTANCE_40_LEFT, ANIMATE_MOVE_DISTANCE_TG12);
        pic_3_move.setDuration(400L);
        pic_3_move.setInterpolator(new OvershootInterpolator());

        final AnimatorSet pic_3_set = new AnimatorSet();
        // pic_3_set nests pic_1_set and pic_2_set, and sq_3_set nests pic_3_set, but every level
        // uses playTogether. All animators therefore start at the same moment, and only their
        // durations, from 150 to 600 ms, make the staggered look.
        pic_3_set.playTogether(pic_3_alpha, pic_3_move, pic_1_set, pic_2_set);

        final AnimatorSet sq_3_set = new AnimatorSet();
        sq_3_set.playTogether(move, pic_3_set, distance_alpha);
        sq_3_set.start();
    }

    /**
     * One-button notice with no callback. Outside touch does not close it.
     */
    public static void showOkDialog(Activity activity) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.layout_ok_dialog, false);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_dismiss);
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * tv_action calls onRightBack and tv_left calls onLeftBack; each dismisses afterwards, and a
     * null listener only closes.
     */
    public static void showRightLeftDialog(Activity activity, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.library_layout_right_left, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_action);
        TextView cancelText = dialog.findViewById(R.id.tv_left);


        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBack();
                }
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftBack();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * The agree button goes through rightActionThenDismissOk, so onRightBack runs and then the
     * dialog closes. The left button only closes.
     */
    public static void showDismissOnlyDialog(Activity activity, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.layout_one_btn_ok, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_agree);
        TextView cancelText = dialog.findViewById(R.id.tv_left);
        TextView head = dialog.findViewById(R.id.tv_title);
        TextView subTitle = dialog.findViewById(R.id.tv_message);
        agreeText.setOnClickListener(v -> rightActionThenDismissOk(listener, dialog, v));
        cancelText.setOnClickListener(v -> dismissOkDialog(dialog, v));
    }

    /**
     * Same wiring as showDismissOnlyDialog on the layout_one_btn_mes layout: agree runs
     * onRightBack and closes, and left only closes.
     */
    public static void showPlainChoiceDialog(Activity activity, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.layout_one_btn_mes, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_agree);
        TextView cancelText = dialog.findViewById(R.id.tv_left);
        TextView head = dialog.findViewById(R.id.tv_title);
        TextView subTitle = dialog.findViewById(R.id.tv_message);

        agreeText.setOnClickListener(v -> rightActionThenDismissMes(listener, dialog, v));
        cancelText.setOnClickListener(v -> dismissMesDialog(dialog, v));
    }

    /**
     * Only the title is set, from text. Agree runs onRightBack and then closes, and the left
     * button just closes.
     */
    public static void showTextDialog(Activity activity, String text, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.library_layout_all_connection_unblind, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_agree);
        TextView cancelText = dialog.findViewById(R.id.tv_left);
        TextView titleText = dialog.findViewById(R.id.tv_title);

        titleText.setText(text);
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBack();
                }
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The main action runs onRightBack and closes. The secondary action only closes, with no
     * callback.
     */
    public static void showDualActionDialog(Activity activity, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.library_layout_matching_and_quick_matching, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView mainAction = dialog.findViewById(R.id.tv_main_action);
        TextView secondaryAction = dialog.findViewById(R.id.tv_secondary_action);

        mainAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBack();
                }
                dialog.dismiss();
            }
        });
        secondaryAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Both buttons notify the listener (right for tv_action, left for tv_left) before dismissing.
     */
    public static void showEmojiPairDialog(Activity activity, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.layout_report_dailog, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView agreeText = dialog.findViewById(R.id.tv_action);
        TextView cancelText = dialog.findViewById(R.id.tv_left);


        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBack();
                }
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftBack();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * The first step of deleting the account (my account screen): the right button goes on to the
     * reason, the left one opens the payment agreement (a subscription is not cancelled with it).
     */
    public static void showDeleteAccountDialog(Activity activity, boolean canceledOnTouchOutside, SparklySpinnerEmoji listener) {
        // No window sizing here. tv_action calls onRightBack and then closes, tv_left closes and
        // then calls onLeftBack, and tv_cancel only closes.
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.dialog_delete_account, false);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.findViewById(R.id.tv_action).setOnClickListener(v -> rightActionThenDismiss(listener, dialog, v));
        dialog.findViewById(R.id.tv_left).setOnClickListener(v -> dismissThenLeftAction(dialog, listener, v));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * bosting controls three things: outside-touch cancel, whether the left button is shown, and
     * whether the main button closes the dialog. With bosting false the main button only calls
     * onRightBack and leaves the dialog open, so the caller has to close it through the returned
     * reference.
     */
    public static AlertDialog showImageDialog(final Activity activity, Boolean bosting, String imgUrl, String gotItText, String okText, String content, SparklySpinnerEmoji listener) {
        final AlertDialog dialog = DialogFactory.create(activity, R.layout.layout_image_dialog, true);
        dialog.setCanceledOnTouchOutside(bosting);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ImageView adImageIv = dialog.findViewById(R.id.iv_ad);
        TextView turnonView = dialog.findViewById(R.id.tv_title);
        TextView contentText = dialog.findViewById(R.id.tv_dialog_content);
        TextView gotItText_1 = dialog.findViewById(R.id.tv_got_it);
        TextView notee = dialog.findViewById(R.id.tv_left);
        // Each argument replaces the layout text only when it is non-empty: gotItText goes to the
        // title, okText to the content, and content to the main button label.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader2.loadUrl(adImageIv, imgUrl);
        }
        if (!TextUtils.isEmpty(gotItText)) {
            turnonView.setText(gotItText);
        }
        if (!TextUtils.isEmpty(okText)) {
            contentText.setText(okText);
        }
        if (!TextUtils.isEmpty(content)) {
            gotItText_1.setText(content);
        }
        if (!bosting) {
            notee.setVisibility(View.GONE);
        }
        gotItText_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check on either button, so a null listener
                // throws on the first tap.
                listener.onRightBack();
                if (bosting) {
                    dialog.dismiss();
                }
            }
        });
        notee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftBack();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 优惠dialog
     */
    public static Dialog openPremiumDialog(Activity activity, String str, int num, SparklyNumbersService payCall, SparklySpinnerEmoji leftSens, String uid) {

        // str is the scene key that drives the event name, the product request and the close
        // behavior. str_s is a one-element holder shared with PremiumPopupCallback and the close
        // button, and confirmMatchLimit reads str_s[0] to decide whether to call
        // payCall.showLimit.
        String[] str_s = {""};
        // With enable_new_premium_page set, the stored premium_time decides the path. A future
        // time routes to the premium screen with request code 101 and returns a new Dialog that is
        // not shown here, so the caller gets a non-null handle. Otherwise a PremiumBenefitsDialog
        // is shown and returned. Neither branch posts the event or builds the dialog below.
        if (MmkvStore.getInstance().getBoolean("enable_new_premium_page", false)) {
            if (PreferenceStore.getInstance().getLong("premium_time", 0L) > System.currentTimeMillis()) {
                ARouter.getInstance().build("/me/premium_activity").withString("sceneAction", str).navigation(activity, 101);
                return new Dialog(activity);
            }
            PremiumBenefitsDialog premiumBenefitsDialog = new PremiumBenefitsDialog(activity, str, num, payCall, leftSens, uid);
            premiumBenefitsDialog.show();
            return premiumBenefitsDialog;
        }
        boolean[] isFirst = {false};
        // The four boost scenes send no event. Every other scene posts v1/events with its name
        // plus "/vip", after two renames: "match/view_limiter" goes out as "match/match_limit/vip"
        // and "wlm/get_premium" as "wlm/unlock_wlm/vip". A plain scene such as "match/filter" goes
        // out as "match/filter/vip".
        if (str.equals("boost_flashchat/premium_click") || str.equals("boost_unlock_photo/premium_click") || str.equals("boost_unlock_video/premium_click") || str.equals("boost_wlm/premium_click")) {
        } else {
            String eventName = str;
            if (str.equals("match/view_limiter")) {
                eventName = "match/match_limit";
            } else if ((str.equals("wlm/get_premium"))) {
                eventName = "wlm/unlock_wlm";
            }
            ApiClient.post("v1/events", new DefaultApiObserver(), "event_name", eventName + "/vip", "target_user_id", uid, "ts", System.currentTimeMillis());
        }
        // In this file the flag is reset only by confirmMatchLimit, the close button's handler.
        // The dismiss listener below leaves it as it is.
        AppInfo.premiumDialogShowing = true;
        // One-element arrays let the anonymous callbacks and lambdas below, which can only capture
        // effectively final locals, share and replace values. The adapter, the product bean, the
        // countdown Disposable and the discount and closed flags are written by one callback and
        // read by another.
        final PricingAdapter[] productsListAdapter = new PricingAdapter[1];
        final PaymentFlow paymentFlow = new PaymentFlow();
        final AlertDialog myproDialog = DialogFactory.createCustom(activity, R.layout.layout_new_pro_dialog,
                false, false, false, 0, false, 0.85f);
        final RecyclerView productsRv = myproDialog.findViewById(R.id.rv_products);
        SparklyAssetsView vipImage = myproDialog.findViewById(R.id.iv_vip);
        FrameLayout daysLinearLayout = myproDialog.findViewById(R.id.layout_days);
        SparklyPopupView forwardView = myproDialog.findViewById(R.id.popup_view);
        TextView vipTv = myproDialog.findViewById(R.id.tv_vip);
        TextView descTv = myproDialog.findViewById(R.id.tv_desc);
        TextView subscribeTv = myproDialog.findViewById(R.id.tv_subscribe);
        SparklyBroadcastObjectView timeUpTv = myproDialog.findViewById(R.id.tv_countdown);
        ImageView cancleImg = myproDialog.findViewById(R.id.iv_premium_cancel);
        LinearLayout agreementLayout = myproDialog.findViewById(R.id.layout_agreement);
        ImageView discount_banner_1 = myproDialog.findViewById(R.id.iv_discount_banner);
        ImageView discount_paricer_1 = myproDialog.findViewById(R.id.iv_discount_price);
        TextView line = myproDialog.findViewById(R.id.tv_payment_agreement);
        View mCloseImg = myproDialog.findViewById(R.id.iv_premium_close);
        TextView mNotken = myproDialog.findViewById(R.id.tv_left);
        LinearLayout mainLayout = myproDialog.findViewById(R.id.layout_main);
        ViewUtils.applyStyle(mNotken);
        // Not cancelable, so back and outside touch do not close it. The close image is the exit
        // wired in this method.
        myproDialog.setCancelable(false);
        SparklyWordBean[] proBeans = {null};
        Disposable[] disposable = new Disposable[1];
        boolean[] isDiscount = {false};
        boolean[] isClosed = {false};
        // isClosed is set first, so a discount response that arrives after dismissal skips the
        // offer layout. The countdown is then disposed, so its ticks and completion stop touching
        // the dismissed views. The close event is tracked only once both the product bean and the
        // adapter are filled, and the order source is cleared after that.
        myproDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isClosed[0] = true;
                if (disposable[0] != null) {
                    if (!disposable[0].isDisposed()) {
                        disposable[0].dispose();
                    }
                }
                if (proBeans[0] != null && productsListAdapter[0] != null) {
                    Analytics.trackPremiumClose("old", proBeans[0].isIs_discounted(), productsListAdapter[0].getSelectedItem().getProduct_id(), EventNames.INSTANCE.getSource(str), uid, BillingManager.getInstance().getOrderSource());
                    BillingManager.getInstance().setOrderSource("");
                }
            }
        });
        // The same stored currency code goes with both the discount request and the product
        // request.
        String currencyCode = MmkvStore.getInstance().getString("local_price_code", "");
        DefaultApiObserver checkDisCountCall = new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject object, String message) {
                super.onSuccess(object, message);
                // premium_time is overwritten with the server's residue time on every successful
                // response. The new-page branch at the top compares this value against the clock.
                SparklyNavigationSightBean sightBean = JsonBeanUtil.parseObject(object, SparklyNavigationSightBean.class);
                PreferenceStore.getInstance().putLong("premium_time", sightBean.getResidue_time());
                long timeNow = System.currentTimeMillis();
                // The offer layout applies only if the deadline is still ahead, the activity is
                // alive and the dialog has not been dismissed. The last two checks keep a late
                // response away from a finished screen.
                if (sightBean.getResidue_time() > timeNow && AppUtils.isActivityAlive(activity) && !isClosed[0]) {
                    subscribeTv.setText("Limited-time Special Offer");
                    isDiscount[0] = true;
                    descTv.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams mainlp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                    mainlp.height = (int) activity.getResources().getDimension(R.dimen.premium_discount_height);
                    mainLayout.setLayoutParams(mainlp);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) daysLinearLayout.getLayoutParams();
                    // The days area gets one of two discount heights depending on the
                    // first_pay_agreement preference.
                    if (PreferenceStore.getInstance().getBoolean("first_pay_agreement", false)) {
                        layoutParams.height = (int) activity.getResources().getDimension(R.dimen.premium_discount_height);
                    } else {
                        layoutParams.height = (int) activity.getResources().getDimension(R.dimen.premium_days_discount_height);
                    }
                    daysLinearLayout.setLayoutParams(layoutParams);
                    timeUpTv.setVisibility(View.VISIBLE);
                    // one tick per second until the offer runs out
                    disposable[0] = Flowable.intervalRange(0L, (sightBean.getResidue_time() - timeNow) / 1000, 0L, 1L, TimeUnit.SECONDS)
                            .onBackpressureBuffer()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(aLong -> {
                                if (timeUpTv != null) {
                                    // count is the whole number of seconds left (integer
                                    // division), and aLong runs from 0 to count-1, so the
                                    // displayed value counts from count-1 down to 0. Example:
                                    // 90,500 ms left gives a count of 90, and ticks 0 to 89 show
                                    // 89 down to 0, formatted by TimeUtils with the colons
                                    // stripped. With under one second left, the count is 0 and the
                                    // stream completes at once.
                                    timeUpTv.setCountdownText(TimeUtils.formatCountdown((sightBean.getResidue_time() - timeNow) / 1000 - aLong - 1).replace(":", ""), 2);
                                }
                            })
                            .doOnComplete(() -> {
                                // offer expired: back to the regular products and layout
                                productsListAdapter[0].setData(proBeans[0].getPremium_products());
                                // Runs on the main thread after the last tick. It hides the
                                // countdown and the discount badge, resets the layout heights,
                                // hides the description and announces the end in a MessageDialog.
                                timeUpTv.setVisibility(View.GONE);
                                discount_paricer_1.setVisibility(View.GONE);
                                mainlp.height = (int) activity.getResources().getDimension(R.dimen.premium_default_height);
                                mainLayout.setLayoutParams(mainlp);
                                if (PreferenceStore.getInstance().getBoolean("first_pay_agreement", false)) {
                                    layoutParams.height = (int) activity.getResources().getDimension(R.dimen.premium_days_agreement_height);
                                } else {
                                    layoutParams.height = (int) activity.getResources().getDimension(R.dimen.premium_days_height);
                                }
                                layoutParams.height = (int) activity.getResources().getDimension(R.dimen.premium_default_height);
                                daysLinearLayout.setLayoutParams(layoutParams);
                                descTv.setVisibility(View.INVISIBLE);
                                new MessageDialog(activity, activity.getString(R.string.end_of_the_discount), 2).show();
                            })
                            .subscribe();

                    // Only discounts of 30, 35 and 40 have a badge image. Any other value leaves
                    // the layout's image in place, but the badge is still made visible below.
                    switch (sightBean.getDiscount()) {
                        case 30:
                            discount_paricer_1.setImageResource(R.drawable.ic_discount_30);
                            break;
                        case 35:
                            discount_paricer_1.setImageResource(R.drawable.ic_discount_35);
                            break;
                        case 40:
                            discount_paricer_1.setImageResource(R.drawable.ic_discount_40);
                            break;
                    }

                    discount_paricer_1.setVisibility(View.VISIBLE);
                } else {
                    // This branch runs when the offer has expired, and also when the activity is
                    // no longer alive or the dialog was closed. It sets the regular title, the
                    // default height for the days area and an invisible description.
                    subscribeTv.setText("Get premium membership");
                    RelativeLayout.LayoutParams mainlp = (RelativeLayout.LayoutParams) daysLinearLayout.getLayoutParams();
                    mainlp.height = (int) activity.getResources().getDimension(R.dimen.premium_default_height);
                    daysLinearLayout.setLayoutParams(mainlp);
                    descTv.setVisibility(View.INVISIBLE);
                }
            }

            // On failure nothing is changed, so the dialog keeps the texts and heights from its
            // layout.
            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);

            }
        };
        // Both requests are started here without waiting on each other. The discount callback and
        // PremiumPopupCallback work on the same holders and views.
        ApiClient.get("v2/discount_info", checkDisCountCall, "price_currency_code", currencyCode);
        PreferenceStore.getInstance().getBoolean("first_pay_agreement", false);
        agreementLayout.setVisibility(View.VISIBLE);

        line.setOnClickListener(view -> openPaymentAgreement(activity, view));
        // OR-ing UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds the underline.
        line.setPaintFlags(line.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // PremiumPopupCallback receives the holders, views, scene, number, uid, payment flow,
        // dialog and payCall. The product request carries the scene as event_key along with the
        // currency code.
        PremiumPopupCallback productListCall = new PremiumPopupCallback(proBeans, mNotken, str_s, activity,
                forwardView, num, isDiscount, vipTv, productsListAdapter, descTv, productsRv, str, discount_banner_1,
                isFirst, cancleImg, agreementLayout, uid, paymentFlow, myproDialog, payCall);
        ApiClient.get("v2/premiums", productListCall,
                "price_currency_code", currencyCode, "event_key", str);
        myproDialog.setCanceledOnTouchOutside(false);
        DisplayMetrics dp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dp);
        WindowManager.LayoutParams p = myproDialog.getWindow().getAttributes();
        p.width = dp.widthPixels;
        p.height = dp.heightPixels;
        p.gravity = Gravity.CENTER;
        myproDialog.getWindow().setAttributes(p);
        myproDialog.getWindow().setGravity(Gravity.CENTER);
        // The close image runs confirmMatchLimit with the shared str_s holder. That call dismisses
        // the dialog, which also fires the dismiss listener above.
        mCloseImg.setOnClickListener(v -> confirmMatchLimit(str_s, str, payCall, leftSens, myproDialog, v));
        return myproDialog;
    }

    /**
     * Posts to the filter toast endpoint and ignores the result; the success override only defers
     * to the default handling.
     */
    private static void postVipToastEvent() {
        ApiClient.post("v1/tumbsup_notifies/filter_vip_toasted", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject object, String errMsg) {
                super.onSuccess(object, errMsg);
            }
        });
    }

    /**
     * Package-level entry for posting the toast event, called after each premium dialog the
     * filter's lock and apply controls open at creation.
     */
    static void triggerVipToast() {
        postVipToastEvent();
    }

    /**
     * Public entry to the same gender toggle that the filter sheet's gender row runs, with
     * identical arguments.
     */
    public static void toggleFilterEntry(ImageView bGender, TextView txtGenderam, Activity activity, AlertDialog dialog, SparklyUpdateBilling sbAge, SparklyUpdateBilling sbDistance, ImageView imgvReset, SparklyGrid listener, ImageView lockImageView, SparklyDimensView smoothScrollView, View lockView, View vClick) {
        toggleFilterState(bGender, txtGenderam, activity, dialog, sbAge, sbDistance, imgvReset, listener,
                lockImageView, smoothScrollView, lockView, vClick);
    }

    /**
     * Click handler of the reset icon while reset is enabled. A logged-in non-VIP gets the premium
     * dialog instead and nothing else changes. Otherwise it marks the icon as being at the
     * defaults (tag true, filter image), sets the gender tag to false and asks the listener to
     * refreshGrid.
     */
    private static void onFilterItemClick(Activity activity, SparklyGrid listener, View lockView, ImageView lockImageView, SparklyDimensView smoothScrollView, ImageView imgvReset, ImageView bGender, View vClick) {
        if (UserSession.getUser() != null && !UserSession.getUser().isVip()) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            openPremiumDialog(activity, "match/filter", 7, new SparklyNumbersService() {
                @Override
                public void onPaySuccess() {
                    listener.onPremiumUnlocked();
                    lockView.setVisibility(View.GONE);
                    lockImageView.setVisibility(View.GONE);
                    smoothScrollView.setScrollingEnabled(true);
                }
            }, null, "");
            return;
        }
        imgvReset.setTag(true);
        imgvReset.setImageResource(R.drawable.vip_screen_filter);
        bGender.setTag(false);
        listener.refreshGrid();
    }

    /**
     * The gender tag cycles null, true, false, true, and so on. An untouched row with tag null
     * counts as unselected, so the first tap selects it; three taps leave it true, false, true.
     * After the view update the reset icon is re-checked, and onTagToggled gets the new tag with
     * the age bounds and the distance times 10.
     */
    private static void toggleFilterState(ImageView bGender, TextView txtGenderam, Activity activity, AlertDialog dialog, SparklyUpdateBilling sbAge, SparklyUpdateBilling sbDistance, ImageView imgvReset, SparklyGrid listener, ImageView lockImageView, SparklyDimensView smoothScrollView, View lockView, View vClick) {
        if (bGender.getTag() == null) {
            bGender.setTag(true);
            bGender.setImageResource(R.drawable.ic_gender_selected);
            txtGenderam.setTextColor(ContextCompat.getColor(activity, R.color.gender_selected_text));
        } else if ((boolean) bGender.getTag()) {
            bGender.setTag(false);
            if (AppUtils.isVariantFf()) {
                bGender.setImageResource(R.drawable.ic_gender_normal_ff);
            } else {
                bGender.setImageResource(R.drawable.ic_gender_normal);
            }
            txtGenderam.setTextColor(ContextCompat.getColor(activity, R.color.gender_normal_text));
        } else {
            bGender.setTag(true);
            bGender.setImageResource(R.drawable.ic_gender_selected);
            txtGenderam.setTextColor(ContextCompat.getColor(activity, R.color.gender_selected_text));
        }
        refreshFilterButton(dialog, sbAge, sbDistance, imgvReset, activity, listener, lockImageView, smoothScrollView, lockView);
        listener.onTagToggled((boolean) bGender.getTag(), (int) sbAge.getLeftSeekBar().getProgress(),
                (int) sbAge.getRightSeekBar().getProgress(), (int) sbDistance.getLeftSeekBar().getProgress() * 10);
    }

    /**
     * Decides whether the filter sits at its defaults. The reset icon's tag carries that answer to
     * the apply buttons, which pass it as applyFilter's last argument.
     */
    static void refreshFilterButton(AlertDialog dialog, SparklyUpdateBilling sbAge, SparklyUpdateBilling sbDistance, ImageView imgvReset, Activity activity, SparklyGrid sparklyGrid, ImageView imageView, SparklyDimensView smoothScrollView, View lockView) {
        ImageView bGender = dialog.findViewById(R.id.iv_gender_toggle);
        // equals(true) treats a null tag, meaning a row never tapped, as not selected.
        boolean param_1 = bGender.getTag() != null && bGender.getTag().equals(true);

        TextView param_2 = dialog.findViewById(R.id.tv_interests_value);
        TextView param_3 = dialog.findViewById(R.id.tv_fantasies_value);
        TextView param_4 = dialog.findViewById(R.id.tv_intention_value);
        // A category row counts as set when its value label holds any text.
        boolean param_5 = !TextUtils.isEmpty(param_2.getText());
        boolean param_6 = !TextUtils.isEmpty(param_3.getText());
        boolean param_7 = !TextUtils.isEmpty(param_4.getText());

        // everything still at its default value: the reset button is disabled
        if (((int) sbAge.getLeftSeekBar().getProgress()) == 18
                && ((int) sbAge.getRightSeekBar().getProgress()) == 45
                && ((int) sbDistance.getLeftSeekBar().getProgress()) == 10
                && !param_1
                && !(param_5 || param_6 || param_7)) {
            // Example: age 18 to 45, distance progress 10, gender unselected and all three labels
            // empty lead here. Moving the right age thumb to 44 sends the next call to the else
            // branch.
            imgvReset.setImageResource(R.drawable.vip_screen_filter);
            imgvReset.setTag(true);
            imgvReset.setOnClickListener(null);
        } else {
            // Any change enables reset: tag false marks non-default values, and a tap runs
            // onFilterItemClick.
            imgvReset.setImageResource(R.drawable.ic_filter_reset);
            imgvReset.setTag(false);
            imgvReset.setOnClickListener(v -> onFilterItemClick(activity, sparklyGrid, lockView, imageView, smoothScrollView, imgvReset, bGender, v));
        }
    }

    /**
     * Each category row reports its name ("interests", "fantasies" or "intention") with the age
     * bounds and the distance progress times 10. v is the clicked row and is not read.
     */
    private static void reportInterests(SparklyGrid sparklyGrid, SparklyUpdateBilling b0, SparklyUpdateBilling b1, View v) {
        sparklyGrid.onCategoryChanged("interests", (int) b0.getLeftSeekBar().getProgress(), (int) b0.getRightSeekBar().getProgress(), (int) b1.getLeftSeekBar().getProgress() * 10);
    }

    private static void reportFantasies(SparklyGrid sparklyGrid, SparklyUpdateBilling b0, SparklyUpdateBilling b1, View v) {
        sparklyGrid.onCategoryChanged("fantasies", (int) b0.getLeftSeekBar().getProgress(), (int) b0.getRightSeekBar().getProgress(), (int) b1.getLeftSeekBar().getProgress() * 10);
    }

    private static void reportIntention(SparklyGrid sparklyGrid, SparklyUpdateBilling b0, SparklyUpdateBilling b1, View v) {
        sparklyGrid.onCategoryChanged("intention", (int) b0.getLeftSeekBar().getProgress(), (int) b0.getRightSeekBar().getProgress(), (int) b1.getLeftSeekBar().getProgress() * 10);
    }

    /**
     * Opens the web screen on the payment_agreement_url stored in MmkvStore, falling back to the
     * agreement_link string resource.
     */
    private static void openPaymentAgreement(Activity activity, View v) {
        ARouter.getInstance().build("/main/web_activity").withString("url",
                MmkvStore.getInstance().
                getString("payment_agreement_url",
                        activity.getString(R.string.agreement_link))).navigation();
    }

    /**
     * Close path of the old premium dialog. showLimit runs only when the holder has a non-empty
     * value and the scene passed in is exactly "match/match_limit", which is checked against the
     * scene itself rather than the renamed event name. Then leftSens gets onRightBack, the showing
     * flag is cleared, a RefreshEvent goes out on the default EventBus, and the dialog is
     * dismissed.
     */
    private static void confirmMatchLimit(String[] strings, String str, SparklyNumbersService payCall, SparklySpinnerEmoji leftSens, AlertDialog dialog, View v) {
        if (strings != null && strings.length > 0) {
            if (!TextUtils.isEmpty(strings[0])) {
                if (str.equals("match/match_limit")) {
                    payCall.showLimit(strings[0]);
                }
            }
        }
        if (leftSens != null) {
            leftSens.onRightBack(  );
        }
        AppInfo.premiumDialogShowing = false;
        EventBus.getDefault().post(new RefreshEvent());
        dialog.dismiss();
    }

    /**
     * Dismisses first and then reports the left action, so the callback runs with the dialog
     * already closed.
     */
    private static void dismissThenLeftAction(AlertDialog dialog, SparklySpinnerEmoji listener, View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onLeftBack();
        }
    }

    /**
     * Purchase callback for openPremiumDialog. onPaySuccess must be implemented; showLimit does
     * nothing unless overridden and receives the holder value from confirmMatchLimit.
     */
    public abstract static class SparklyNumbersService {
        public void showLimit(String limit) {
        }

        public abstract void onPaySuccess();
    }


    /**
     * Reports the right action before closing. It is used by the notification, emoji and
     * delete-account dialogs; the Ok, Mes and Sight variants below do the same for their own
     * dialogs.
     */
    private static void rightActionThenDismiss(SparklySpinnerEmoji listener, AlertDialog dialog, View v) {
        if (listener != null) {
            listener.onRightBack();
        }
        dialog.dismiss();
    }

    private static void rightActionThenDismissOk(SparklySpinnerEmoji listener, AlertDialog dialog, View v) {
        if (listener != null) {
            listener.onRightBack();
        }
        dialog.dismiss();
    }

    /**
     * Closes the dialog with no callback. The Mes and Sight variants below are identical.
     */
    private static void dismissOkDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void rightActionThenDismissMes(SparklySpinnerEmoji listener, AlertDialog dialog, View v) {
        if (listener != null) {
            listener.onRightBack();
        }
        dialog.dismiss();
    }

    private static void dismissMesDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void rightActionThenDismissSight(SparklySpinnerEmoji listener, AlertDialog dialog, View v) {
        if (listener != null) {
            listener.onRightBack();
        }
        dialog.dismiss();
    }

    private static void dismissSightDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Closes first and then reports onConfirmed. Together with dismissAndConfirmSmooth, it makes
     * both the left button and the close icon of showSmoothDialog report confirmation.
     */
    private static void dismissAndConfirm(AlertDialog dialog, SparklyListSmooth listener, View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onConfirmed();
        }
    }

    private static void dismissAndConfirmSmooth(AlertDialog dialog, SparklyListSmooth listener, View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onConfirmed();
        }
    }

    /**
     * Used by the right button of showSmoothDialog: it closes first and then reports onCancelled.
     */
    private static void dismissAndCancel(AlertDialog dialog, SparklyListSmooth listener, View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    /**
     * Confirm and cancel callbacks for showSmoothDialog. Two of its three controls lead to
     * onConfirmed.
     */
    public abstract static class SparklyListSmooth {

        public abstract void onConfirmed();


        public abstract void onCancelled();
    }

    public abstract static class SparklyDownloading {
    }

    /**
     * Two-button callback used by most dialogs here: onRightBack for the main button and
     * onLeftBack for the secondary one. Several dialogs never call onLeftBack, and
     * confirmMatchLimit calls onRightBack when the old premium dialog is closed.
     */
    public abstract static class SparklySpinnerEmoji {
        public abstract void onLeftBack();

        public abstract void onRightBack();
    }

    /**
     * Events from the filter sheet. The age values are the integer thumb positions between 18 and
     * 45, and the distance is always the progress multiplied by 10.
     */
    public static abstract class SparklyGrid {

        /**
         * Called with the lower age, the upper age, the distance times 10, and whether the filter
         * is at its defaults, when the sheet is applied and closed.
         */
        public abstract void applyFilter(int p1, int p2, int p3, boolean p4);

        public abstract void refreshGrid();

        public abstract void onCloseRequested();

        /**
         * Called on each age drag with the truncated lower and upper bounds.
         */
        public abstract void onRangeChanged(int p1, int p2);

        public abstract void onStepChanged(int p1);

        /**
         * Called after a purchase started from any locked filter control succeeds, right before
         * the locks are removed.
         */
        public abstract void onPremiumUnlocked();

        /**
         * Called with the category name, the lower and upper age, and the distance times 10 when a
         * category row is tapped.
         */
        public abstract void onCategoryChanged(String p1, int p2, int p3, int p4);

        /**
         * Called after each gender toggle with the new selection, the age bounds and the distance
         * times 10.
         */
        public abstract void onTagToggled(boolean p1, int p2, int p3, int p4);

        /**
         * Called when a non-VIP taps apply or confirm; the sheet stays open and receives the
         * current values.
         */
        public abstract void onPremiumRangeApplied(int p1, int p2, int p3);

        public abstract void onCancelRequested();
    }
}
