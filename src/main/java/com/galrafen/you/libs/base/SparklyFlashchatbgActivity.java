/*
 * Base activity that ties each screen into the app-wide popup and HTTP error flows. onCreate
 * registers with EventBus and with MPreloadFling's error-code listeners, and onDestroy undoes
 * both, so overrides must call through. PopupEvents arrive on the main thread in CmMsg, which
 * either parks them as pending or shows them by type. Certain HTTP error codes open the launch
 * route and wipe stored preferences and the token. The class also tracks foreground state and
 * attaches an optional keyboard listener between resume and pause.
 */
package com.galrafen.you.libs.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.galrafen.you.libs.base.controller.SparklyServiceController;
import com.galrafen.you.libs.bean.ButtonType;
import com.galrafen.you.libs.bean.DToothUtilBean;
import com.galrafen.you.libs.bean.LWKDelegateBean;
import com.galrafen.you.libs.bean.PopupBean;
import com.galrafen.you.libs.bean.VLZCoverHistoryBean;
import com.galrafen.you.libs.dialog.AnalyticsTracker;
import com.galrafen.you.libs.dialog.CustomScoreDialogFragment;
import com.galrafen.you.libs.http.MPreloadFling;
import com.galrafen.you.libs.http.SVectorExternal;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.SparklyActiviy;

import java.util.List;

import com.sparkly.passionwaves.R;

import core.AppInfo;
import org.greenrobot.eventbus.EventBus;

import helper.SoftInputAssist;

import app.util.StoreRater;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.PopupEvent;

import app.util.AppUtils;
import app.util.ClickGuard;
import app.util.EventLogger;
import app.util.JsonBeanUtil;
import app.util.KeyboardUtils;
import util.PopupHelper;
import app.util.PreferenceStore;
import app.util.StatusBarUtils;

public abstract class SparklyFlashchatbgActivity
        extends SparklyServiceController
        implements SVectorExternal {
    CustomScoreDialogFragment customScoreDialogFragment;
    AnalyticsTracker dialogFragment;
    /**
     * Holds the image dialog shown for an HTTP error, so a later error can dismiss it before
     * showing a new one.
     */
    private AlertDialog namesPut;
    /**
     * Set by enableKeyboardStateListener but read only in onResume, so a change takes effect at
     * the next resume.
     */
    private boolean interSpecial = false;
    protected boolean isForeground = false;
    protected boolean isDestroyed = false;
    /**
     * While true, CmMsg saves incoming popups as pending instead of showing them.
     */
    protected boolean showWLMMatched = false;
    /**
     * keyboardVisible starts false and keeps its value across pause and resume, because this
     * listener is one final instance. A height above 0 counts as shown, and the hook fires only on
     * a change. For example, heights 0, 700, 700, 0 give onKeyboardStateChanged(true, 700) and
     * then (false, 0).
     */
    private final ViewTreeObserver.OnGlobalLayoutListener onKeyboardStateChangedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        boolean keyboardVisible = false;

        @Override
        public void onGlobalLayout() {
            int actualKeyboardHeight = KeyboardUtils.getKeyboardHeight(getWindow());
            boolean isVisibleForReal = actualKeyboardHeight > 0;
            if (this.keyboardVisible != isVisibleForReal) {
                this.keyboardVisible = isVisibleForReal;

                onKeyboardStateChanged(isVisibleForReal, actualKeyboardHeight);
            }
        }
    };

    private void cleanupScopeLogisticsInterpolatorUnderage() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onKeyboardStateChangedListener);
    }

    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            // Returns the class name of the top activity in the most recent task, or "" when the
            // service is unavailable.
            return manager.getRunningTasks(1).get(0).topActivity.getClassName();
        }
        return "";
    }

    private void roundingParserMetersKbmlXfermode() {
        // Runs on every onPause, whether or not the listener was added. Removing a listener that
        // is not registered does nothing.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onKeyboardStateChangedListener);
    }

    @TargetApi(17)
    private boolean unrotatedPresentHed() {
        // Asks the framework's Activity.isDestroyed, which is separate from the isDestroyed field
        // this class sets itself.
        return super.isDestroyed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CmMsg(PopupEvent permanently) throws Exception {
        // While ClickGuard blocks, the event is dropped, not saved as pending.
        if (ClickGuard.isBlocked()) {
            return;
        }
        // If any of these flags is set, the event is parked with PopupHelper and
        // AppInfo.hasPendingPopup is set.
        if (showWLMMatched || AppInfo.popupBlocked || AppInfo.popupDeferred || AppInfo.popupPaused || AppInfo.popupHeld) {
            PopupHelper.savePending(permanently);
            AppInfo.hasPendingPopup = true;
        } else {
            if (permanently.getType() != null && permanently.getEvent() != null)
                EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getAppContext(), "tumbsup_show", "event", permanently.getEvent(), "tumbsup_type", permanently.getType());
            // "normal", "custom" and "reward" each have a branch. Any other non-null type opens
            // CustomScoreDialogFragment with the event's data. A null type fails every equals
            // test, reaches the last branch and is stopped by its null check, so nothing is shown.
            // A null event likewise stops every branch except "normal".
            if ((permanently.getType() != null) && (permanently.getType().equals("normal"))) {
                PopupHelper.showNormal(this);
            } else {
                if ((permanently.getType() != null) && (permanently.getType().equals("custom"))) {
                    if ((permanently.getType() != null) && (permanently.getEvent() != null)) {
                        dialogFragment = new AnalyticsTracker(this, permanently.getType(), permanently.getEvent());
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // state has been saved, at the cost that it may be lost on restore.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(dialogFragment, "ddd")
                                .commitAllowingStateLoss();
                    }
                } else {
                    if ((permanently.getType() != null) && (permanently.getType().equals("reward"))) {
                        if ((permanently.getType() != null) && (permanently.getEvent() != null)) {
                            // The reward screen opens only from the request callback in
                            // getPushRewardData, after the server data arrives.
                            if (!AppInfo.popupPaused && !AppInfo.popupHeld)
                                getPushRewardData(permanently.getRewardId(), permanently.getEvent(), permanently);
                        }
                    } else {
                        if ((permanently.getType() != null) && (permanently.getEvent() != null)) {
                            customScoreDialogFragment = new CustomScoreDialogFragment(this, permanently.getType(), permanently.getEvent(), permanently.getData());
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(customScoreDialogFragment, "aaa")
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            }
        }
    }

    protected void assistActivity() {
        SoftInputAssist.assist(findViewById(android.R.id.content));
    }

    public void clearAllFragmentExistBeforeCreate() {
        List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        // Returns early when there is nothing to remove, so no empty transaction is committed.
        if (allFragments.size() == 0) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment localFragment : allFragments) {
            transaction.remove(localFragment);
        }
        // commitNow applies the removals at once, before onCreate continues, rather than queuing
        // them.
        transaction.commitNow();
    }

    protected void enableKeyboardStateListener(boolean shouldListen) {
        this.interSpecial = shouldListen;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the close animation for every finish. superFinish calls the
        // parent finish directly and so skips this call.
        overridePendingTransition(0, 0);
    }

    public void getPushRewardData(String id, String event, PopupEvent event2) {
        ApiClient.get("v1/rewards/" + id + "/tu", new DefaultApiObserver<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject json, String str) {
                super.onSuccess(json, str);
                // The deferral flag is checked again here because it can change while the request
                // is in flight. If it is set, the event is parked the same way as in CmMsg.
                if (AppInfo.popupDeferred) {
                    PopupHelper.savePending(event2);
                    AppInfo.hasPendingPopup = true;
                    return;
                }
                PopupBean popupBean = GsonInstrumentation.fromJson(new Gson(), json.toJSONString(), LWKDelegateBean.class).getPopup();
                // okButton is the first button's text and cancelButton the second's. Each is ""
                // when the list is null or too short, so one button gives its text and "".
                ARouter.getInstance().build("/main/welfare_activity").withString("title", popupBean.getTitle()).withString("tu_id", id).withString("event", event).withString("content", popupBean.getContent()).withString("okButton", (popupBean.getButtons() == null || popupBean.getButtons().size() <= 0) ? "" : ((ButtonType) popupBean.getButtons().get(0)).getText()).withString("cancelButton", (popupBean.getButtons() == null || popupBean.getButtons().size() <= 1) ? "" : ((ButtonType) popupBean.getButtons().get(1)).getText()).withStringArrayList("gifts", popupBean.getGifts()).navigation();
                SparklyFlashchatbgActivity.this.overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
            }
        });
    }

    protected void hideNavigationBar() {
        hideNavigationBar(android.R.color.transparent);
    }

    public boolean isDestroyedCompatible() {
        return unrotatedPresentHed();
    }

    public boolean isForeground() {
        return isForeground;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate, so an override acts before any parent setup.
        beforeSetContentView();
        super.onCreate(bundle);
        // The preference defaults to 2 when absent, so FLAG_SECURE is added only when the stored
        // value is exactly 1.
        if (PreferenceStore.getInstance().getInt("can_secure", 2) == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        isDestroyed = false;
        // Removes any fragments present at this point, such as those the fragment manager restores
        // from saved state during super.onCreate.
        clearAllFragmentExistBeforeCreate();
        EventBus.getDefault().register(this);
        MPreloadFling.INSTANCE.registerErrorCodeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.isDestroyed = true;
        EventBus.getDefault().unregister(this);
        MPreloadFling.INSTANCE.unregisterErrorCodeListener(this);
    }

    @Override
    public void onHttpErrorCode(int i, String str, String str2) {
        // Only 10401 and 20110 are handled, and any other code returns without action. Both paths
        // stop when ClickGuard reports a repeated call. Otherwise they open the launch route with
        // a flag, then clear all stored preferences and the in-memory token.
        if (i != 10401) {
            if (i == 20110) {
                if (ClickGuard.isRepeatedClick()) {
                    return;
                }
                // For 20110, the server's content and email strings are also passed to the launch
                // screen.
                ARouter.getInstance().build("/main/launch_activity").withBoolean("banned", true).withString("content", str).withString("email", str2).navigation();
                PreferenceStore.getInstance().clear();
                AppInfo.token = "";
                return;
            }
            return;
        }
        if (ClickGuard.isRepeatedClick()) {
            return;
        }
        ARouter.getInstance().build("/main/launch_activity").withBoolean("kitOut", true).navigation();
        PreferenceStore.getInstance().clear();
        AppInfo.token = "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        roundingParserMetersKbmlXfermode();
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        if (interSpecial) {
            cleanupScopeLogisticsInterpolatorUnderage();
        }
    }

    /**
     * Takes a colour resource id, not a colour value. If the lookup or the window call fails, the
     * bar stays as it was.
     */
    protected void setNavigationBarColor(int i) {
        try {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, i));
        } catch (Exception e) {
        }
    }

    protected void setStatusMode(boolean z) {
        if (z) {
            StatusBarUtils.applyLight(this);
        } else {
            StatusBarUtils.applyDark(this);
        }
    }

    protected void superFinish() {
        super.finish();
    }

    protected void beforeSetContentView() {
    }

    protected void hideNavigationBar(int i) {
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // ORs in 512 (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) so the existing visibility flags
        // are kept, then sets the bar colour from a resource id.
        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | 512);
        setNavigationBarColor(i);
    }

    protected void setNavigationBarColor(String str) {
        try {
            // Takes a string for Color.parseColor. A string it cannot parse throws, the exception
            // is caught, and the bar stays unchanged.
            getWindow().setNavigationBarColor(Color.parseColor(str));
        } catch (Exception e) {
        }
    }

    protected void setStatusMode() {
        // The variant checks run in order and the first true one wins. If none is true, the
        // default bar style is applied.
        if (AppUtils.isVariantDd()) {
            StatusBarUtils.applyDarkBars(this);
            getWindow().setStatusBarColor(Color.parseColor("#000001"));
            getWindow().setNavigationBarColor(Color.parseColor("#2B2E2D"));
        } else if (AppUtils.isVariantAa()) {
            StatusBarUtils.applyDarkBars(this);
            getWindow().setNavigationBarColor(Color.parseColor("#000001"));
        } else if (AppUtils.isVariantFf()) {
            StatusBarUtils.applyDarkBars(this);
            getWindow().setNavigationBarColor(Color.parseColor("#2D2C46"));
        } else {
            StatusBarUtils.applyDefault(this);
        }
    }

    @Override
    public void onHttpErrorCode(final int i, final JSONObject json) {
        // Handles only codes 20111 and 99997, and skips repeated calls. The dialog goes on the
        // current activity from the app's activity stack, which may not be this one. Nothing
        // happens if that activity is null or finishing, or if json is null.
        if ((i == 20111 || i == 99997) && !ClickGuard.isRepeatedClick()) {
            final Activity activity = SparklyLonglashes.getInstance().getActivityStack().getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                if (json != null) {
                    final VLZCoverHistoryBean coverBean = JsonBeanUtil.parseObject(json, VLZCoverHistoryBean.class);
                    // Any earlier dialog is dismissed and dropped first, even when the new payload
                    // has no buttons and so no dialog replaces it.
                    AlertDialog alertDialog = this.namesPut;
                    if (alertDialog != null && alertDialog.isShowing()) {
                        this.namesPut.dismiss();
                    }
                    this.namesPut = null;
                    if (coverBean.getButtons() != null && coverBean.getButtons().size() > 0) {
                        // With more than one button, the label comes from the second, otherwise
                        // from the only one. Buttons [A, B] give B's title, and [A] gives A's.
                        this.namesPut = SparklyActiviy.showImageDialog(activity, coverBean.getCloseable(), coverBean.getIcon(), coverBean.getTitle(), coverBean.getContent(), ((DToothUtilBean) coverBean.getButtons().get(coverBean.getButtons().size() > 1 ? 1 : 0)).getTitle(), new SparklyActiviy.SparklySpinnerEmoji() {

                            @Override
                            public void onLeftBack() {
                                // Both buttons clear preferences and the token and open the launch
                                // route. The right button can also send the user to the store or
                                // to a web page.
                                ARouter.getInstance().build("/main/launch_activity").withBoolean("kitOut", false).navigation();
                                PreferenceStore.getInstance().clear();
                                AppInfo.token = "";
                            }

                            @Override
                            public void onRightBack() {
                                ARouter.getInstance().build("/main/launch_activity").withBoolean("kitOut", false).navigation();
                                PreferenceStore.getInstance().clear();
                                AppInfo.token = "";
                                // A dialog that is not closeable always rates the app. A closeable
                                // one acts only when there is a second button: it rates when that
                                // button's target is "app_store", and otherwise opens its url if
                                // the url is non-empty.
                                if (!coverBean.getCloseable()) {
                                    StoreRater.Companion.rateApp(activity);
                                } else if (coverBean.getButtons() != null && coverBean.getButtons().size() > 1) {
                                    if (((DToothUtilBean) coverBean.getButtons().get(1)).getTarget().equals("app_store")) {
                                        StoreRater.Companion.rateApp(activity);
                                    } else if (!TextUtils.isEmpty(((DToothUtilBean) coverBean.getButtons().get(1)).getUrl())) {
                                        ARouter.getInstance().build("/main/web_activity").withString("url", ((DToothUtilBean) coverBean.getButtons().get(1)).getUrl()).navigation();
                                    }
                                }
                            }
                        });

                        // setCancelable(false) stops the back key and outside taps from closing a
                        // dialog that is not closeable.
                        if (coverBean.getCloseable() == false)
                            namesPut.setCancelable(false);
                    }
                }
            }
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Called only when keyboard visibility flips. z is true when the keyboard is shown, and i is
     * the height KeyboardUtils reports, 0 when it is hidden.
     */
    protected void onKeyboardStateChanged(boolean z, int i) {
    }
}
