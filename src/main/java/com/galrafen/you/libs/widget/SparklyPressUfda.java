/*
 * Shows a timed popup card over the current activity. show() inflates the layout, adds it to the
 * activity's WindowManager and starts two RxJava timers on the main thread: one refreshes the
 * remaining-time text every second, and the other's completion slides the card off screen and
 * removes it. Views, the manager holder and both subscriptions are static. The card click, the end
 * of the slide-out and dismissPopup all end in resetPopup, which drops the view references and
 * disposes both timers. Every removal sets managers[0] to null, and later removals check it so the
 * same view is not removed twice.
 */
package com.galrafen.you.libs.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;
import app.util.TimeUtils;

import com.galrafen.you.libs.base.SparklyLonglashes;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Flowable;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import com.sparkly.passionwaves.R;

/**
 * One countdown popup for the whole app, added straight to the activity's WindowManager at the top
 * of the screen. All state is static, so a second show() first removes the earlier popup and its timers.
 */
public class SparklyPressUfda {

    /**
     * Static view references set in show(). clearState sets them back to null, so they are
     * non-null only while a popup exists.
     */
    static CardView card;
    static TextView timerText;
    static TextView titleText;
    static TextView messageText;
    static View popupView;
    /**
     * One-slot holder for the WindowManager that owns the popup. A null slot means the view has
     * already been removed from it.
     */
    static WindowManager[] managers;
    /**
     * Both subscriptions are disposed and set to null by clearState.
     */
    static Disposable countdownDisposable;
    static Disposable dismissDisposable;

    static void resetPopup() {
        clearState();
    }

    /**
     * Removes the view only while the given activity is still alive. Timers are disposed and
     * static state is cleared even when the view could not be removed.
     */
    public static void dismissPopup(Activity activity) {
        if (managers != null) {
            if (managers[0] != null && popupView != null && AppUtils.isActivityAlive(activity)) {
                managers[0].removeViewImmediate(popupView);
                managers[0] = null;
            }
        }
        if (dismissDisposable != null) {
            dismissDisposable.dispose();
        }
        resetPopup();
    }

    /**
     * Leaves managers alone. Callers that remove the view clear managers[0] themselves before
     * calling here.
     */
    private static void clearState() {
        popupView = null;
        card = null;
        timerText = null;
        titleText = null;
        messageText = null;
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (dismissDisposable != null) {
            dismissDisposable.dispose();
            dismissDisposable = null;
        }
    }

    public static void show(Activity activity, String title, String message, long durationMillis) {
        // Removes a popup still attached from an earlier call. The isAttachedToWindow check keeps
        // removeViewImmediate from being called on a view that is no longer in the window.
        if (managers != null && managers[0] != null && popupView != null && popupView.isAttachedToWindow()) {
            managers[0].removeViewImmediate(popupView);
            managers[0] = null;
        }
        clearState();
        // Inflated with no parent because its size and position come from the
        // WindowManager.LayoutParams built below.
        popupView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.premium_countdown_popup, null);
        managers = new WindowManager[1];
        managers[0] = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (managers[0] != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.TOP;
            // The popup window takes no key focus, and touches outside its bounds go to the
            // windows behind it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = (int) activity.getResources().getDimension(R.dimen.popup_width);

            if (AppUtils.isVariantDd()) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = (int) activity.getResources().getDimension(R.dimen.popup_height);
            }

            card = popupView.findViewById(R.id.popup_card);
            timerText = popupView.findViewById(R.id.tv_countdown);
            titleText = popupView.findViewById(R.id.tv_title);
            messageText = popupView.findViewById(R.id.tv_message);

            titleText.setText(title);
            messageText.setText(message);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the premium dialog on whichever activity is on top of the app's stack,
                    // not necessarily the one passed to show(), and only if it is a
                    // FragmentActivity. The popup is then removed.
                    Activity topFragmentActivity = SparklyLonglashes.getInstance().getActivityStack().getCurrentActivity();
                    if (topFragmentActivity instanceof FragmentActivity) {
                        SparklyActiviy.openPremiumDialog(topFragmentActivity, "push/premium_limit_time", 0, null, null, "");
                    }
                    if (managers[0] != null && popupView != null && AppUtils.isActivityAlive(activity) && popupView.isAttachedToWindow()) {
                        managers[0].removeViewImmediate(popupView);
                        managers[0] = null;
                    }
                    if (dismissDisposable != null) {
                        dismissDisposable.dispose();
                    }
                    resetPopup();
                }
            });

            managers[0].addView(popupView, params);

            // After seven seconds the card slides up out of the screen and the popup is removed
            dismissDisposable = Flowable.intervalRange(0, 7, 0, 1, TimeUnit.SECONDS).onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    // Only completion is observed; the seven ticks have no handler of their own.
                    // card is null here if the popup was already dismissed, and then nothing
                    // animates.
                    if (card != null) {
                        // Moves the card up by a full screen height over 500 ms, so it leaves
                        // through the top edge before removal.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(card, "translationY", 0, -AppUtils.getScreenHeight());
                        animator.setDuration(500);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (managers[0] != null && popupView != null && AppUtils.isActivityAlive(activity) && popupView.isAttachedToWindow()) {
                                    managers[0].removeViewImmediate(popupView);
                                    managers[0] = null;
                                }
                                if (dismissDisposable != null) {
                                    dismissDisposable.dispose();
                                }
                                resetPopup();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        // If the activity is gone, the animator is not started, so onAnimationEnd
                        // and its cleanup do not run from this timer.
                        if (AppUtils.isActivityAlive(activity)) {
                            animator.start();
                        }
                    }
                }
            }).subscribe();

            // Shows the remaining time, updated every second
            countdownDisposable = Flowable.intervalRange(0, (durationMillis / 1000), 0, 1, TimeUnit.SECONDS).onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void accept(Long elapsedTime) throws Throwable {
                    // With durationMillis = 10000 the range emits 0 through 9, one per second
                    // starting at once. The label shows 10 - 0 - 1 = 9 first and 10 - 9 - 1 = 0
                    // last. Only whole seconds count, so 10999 ms also starts at 9. A duration
                    // under 1000 ms gives a count of zero, and the text is never set.
                    timerText.setText(activity.getResources().getString(R.string.countdown_label) + " " + TimeUtils.formatDuration(Long.valueOf(String.valueOf((durationMillis / 1000) - (elapsedTime) - 1))));
                }
            }).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {

                }
            }).subscribe();
        }
    }
}
