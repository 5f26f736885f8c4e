/*
 * Shows a pull-to-refresh list of users loaded from "v1/sfy/followers", with a loading animation,
 * an empty state and per-row unlocking. onViewCreated looks up the views, registers for EventBus
 * and calls initView, which wires the adapter, the click handling and the first load. Every load
 * restarts a 15-minute timer that sets the static specialReady flag when it finishes. onResume and
 * NMNormalResolved reload only once that flag is set, so these two triggers reload at most once
 * per finished timer run. Locked rows go through unlockUser, which clears the lock in place on
 * success and, for certain error codes, opens a purchase dialog.
 */
package com.norrero.moon.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.DialogClickCallback;

import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.me.adapter.UANMore;
import com.norrero.moon.me.event.KHelp;
import com.norrero.moon.me.event.NMNormalResolved;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galrafen.you.libs.base.SparklyCornersBlack;
import com.galrafen.you.libs.base.SparklyMediumFragment;
import com.galrafen.you.libs.bean.USETranslateBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.AppDialogKtHelperKt;
import com.galrafen.you.libs.widget.DialogButtonCallback;
import com.galrafen.you.libs.widget.SparklyActiviy;
import com.sparkly.passionwaves.R;

import io.reactivex.rxjava3.core.Flowable;

import events.MatchedUserEvent;
import events.PaySuccessEvent;
import events.SpecialUidCheckEvent;
import event.UserIdEvent;

import io.reactivex.rxjava3.disposables.Disposable;
import io.rong.imkit.widget.OneTimePaymentDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.ThreadMode;
import org.libpag.PAGView;

import update.RefreshSpecialEvent;

import app.util.AppUtils;
import app.util.ClickGuard;
import app.util.JsonBeanUtil;
import app.util.MmkvStore;
import app.util.PreferenceStore;
import app.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

public class LMuteObservableFragment extends SparklyMediumFragment {


    /**
     * These view references are filled in onViewCreated and stay null before it, so
     * loadSpecialList must not run earlier.
     */
    SmartRefreshLayout refreshLayout;

    LinearLayout emptyLayout;
    TextView emptyButton;

    RecyclerView recyclerView;
    UANMore adapter;

    /**
     * Uid of the last unlocked row that was opened in the detail screen.
     */
    private String selectedUid = "";

    PAGView loadingView;

    /**
     * Handle of the running timer, kept so that a new load or onDestroy can cancel it.
     */
    Disposable timerDisposable;
    // Becomes true once the reload timer has completed
    public static boolean specialReady = false;
    /**
     * Attached to the RecyclerView in initView when it is non-null.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public LMuteObservableFragment(RecyclerView.OnScrollListener l) {
        this.scrollListener = l;
    }

    @Override
    protected int getContentView() {
        return  R.layout.yu_factory_executor;
    }

    /**
     * Left empty; setup happens in onViewCreated and initView instead.
     */
    @Override
    protected void initData() {

    }



    /**
     * Starts the timer first, so specialReady drops to false even when the request fails. On
     * failure the loading animation is hidden and the empty layout is shown. On success the items
     * field is parsed; if it holds at least one user, those users replace the adapter contents,
     * and otherwise the empty layout is shown.
     */
    private void loadSpecialList() {
        startSpecialTimer();
        ApiClient.get("v1/sfy/followers", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                refreshLayout.finishRefresh();
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onSuccess(JSONObject res, String rawResult) {
                super.onSuccess(res, rawResult);
                refreshLayout.finishRefresh();
                loadingView.setVisibility(View.GONE);
                List<USETranslateBean> users = JsonBeanUtil.parseListField(res, "items", USETranslateBean.class);
                if (users != null && users.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.clearItems();
                    adapter.addAll(users);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * position is captured at click time. On success, the item whose id matches uid is marked
     * unlocked, wherever it now sits in the list.
     */
    private void unlockUser(String uid, final int position) {
        // Posts user_id and from=special. onError handles transport errors by toasting the
        // exception, and onFailure branches on the server code.
        ApiClient.post("v4/wlm/unlock",
                new DefaultApiObserver<JSONObject>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(e.toString());
                    }

                    @Override
                    protected void onFailure(int errorCode, String errorMessage) {
                        super.onFailure(errorCode, errorMessage);
                        // Codes 30100 and 30103 open the premium purchase dialog, and a successful
                        // payment there posts a PaySuccessEvent. The activity check keeps the
                        // dialog off a dead window.
                        if (errorCode == 30100 || errorCode == 30103) {
                            if (AppUtils.isActivityAlive((Activity) getContext())) {
                                SparklyActiviy.openPremiumDialog((Activity) getContext(),
                                        "wlm/unlock_wlm",
                                        5, new SparklyActiviy.SparklyNumbersService() {
                                            @Override
                                            public void onPaySuccess() {
                                                EventBus.getDefault().post(new PaySuccessEvent());
                                            }
                                        }, null, "");
                            }
                        } else if(errorCode == 30800) {
                            // Code 30800 opens the one-time payment dialog with an amount of 4 and
                            // the same source tag.
                            if (AppUtils.isActivityAlive((Activity) getContext())) {
                                showPaymentDialog(4, "wlm/unlock_wlm");
                            }

                        } else if(errorCode == 30801) {
                            // Code 30801 reloads the whole list and then shows the server message;
                            // any other code only shows the message.
                            loadSpecialList();
                            ToastUtils.showToast(errorMessage);
                        } else {
                            ToastUtils.showToast(errorMessage);
                        }
                    }

                    @Override
                    protected void onSuccess(JSONObject res, String rawResult) {
                        super.onSuccess(res, rawResult);
                        // The bean is updated in place in the adapter's own list, so
                        // notifyItemChanged(i) redraws just that row without a reload.
                        List<USETranslateBean> items = adapter.getItems();
                        for (int i = 0; i < items.size(); i++) {
                            if (uid.equals(items.get(i).getId())) {
                                items.get(i).setLocked(false);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                },
                "user_id", uid, "from", "special");
    }

    //支付对话框
    private void showPaymentDialog(int amount, String from) {
        OneTimePaymentDialog oneTimePaymentDialog = new OneTimePaymentDialog((Activity) getContext(), from, amount, "");

        oneTimePaymentDialog.show();
        oneTimePaymentDialog.setDialogClickCallBack(new DialogClickCallback() {
            @Override
            public void onLeftBack() {
                // The left button opens the privacy page in the web activity, using the stored
                // privacy_url or, when none is stored, the bundled string.
                String url = MmkvStore.getInstance().getString("privacy_url", getContext().getString(R.string.url_pravicy));
                ARouter.getInstance().build("/main/web_activity").withString("url", url).navigation();
            }
        });
    }

    private void initView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UANMore(getContext());
        recyclerView.setAdapter(adapter);

        // A pull starts a reload but ends the refresh animation at once, without waiting for the
        // response; the response callbacks call finishRefresh again.
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                loadSpecialList();
                refreshLayout.finishRefresh();
            }
        });
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        // Only pull-to-refresh is used, because the whole list comes back in one request with no
        // paging.
        refreshLayout.setEnableLoadMore(false);

        adapter.setOnItemViewClickListener(new SparklyCornersBlack.OnItemViewClick() {
            @Override
            public void onItemViewClick(View view, final int position) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Locked rows go to unlocking; unlocked rows open the user detail screen with
                // comeType 1.
                if (adapter.getItems().get(position).getLocked()) {
                    // The confirmation tip appears only while the wlm_tip_show preference is true
                    // (its default) and SparklyWordActivity.unlockWlmCount is positive; otherwise
                    // unlocking starts directly. In the tip, only the right button unlocks.
                    if (PreferenceStore.getInstance().getBoolean("wlm_tip_show", true) && SparklyWordActivity.unlockWlmCount > 0) {
                        if (AppUtils.isActivityAlive((Activity) getContext())) {
                            AppDialogKtHelperKt.createWlmTipDialog(getContext(), new DialogButtonCallback() {
                                @Override
                                public void onLeftBack() {

                                }

                                @Override
                                public void onRightBack() {
                                    // Reads the row again at confirm time, using the position
                                    // captured at the click.
                                    unlockUser(adapter.getItems().get(position).getId(), position);
                                }
                            });
                        }

                    } else {
                        unlockUser(adapter.getItems().get(position).getId(), position);
                    }

                } else {
                    selectedUid = adapter.getItems().get(position).getId();
                    ARouter.getInstance().build("/match/userdetail_activity")
                            .withString("uid", selectedUid)
                            .withInt("comeType", 1)
                            .navigation();
                }


            }
        });

        loadSpecialList();
    }

    /**
     * Any RefreshSpecialEvent forces a reload, whatever the value of specialReady.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEvent(RefreshSpecialEvent event) {

        loadSpecialList();
    }

    /**
     * Reloads the list when the event uid belongs to a shown row. The loop does not stop at the
     * first match, so each matching row starts another load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cheUid(UserIdEvent event) {
        if (adapter != null && adapter.getItems() != null) {
            List<USETranslateBean> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                USETranslateBean userBean = items.get(i);
                if (userBean.getId().equals(event.getUid())) {
                    loadSpecialList();
                }
            }
        }
    }

    //启动计时器
    private void startSpecialTimer() {
        // Clearing the flag and disposing the old timer first means only the newest load's timer
        // can set the flag back to true.
        specialReady = false;
        if(timerDisposable != null) {
            timerDisposable.dispose();
        }
        // intervalRange(0, 900, 0, 1 s) emits 900 ticks, the first at once and the last at 899 s,
        // and then completes; doOnComplete then sets specialReady. The emitted values themselves
        // are ignored.
        timerDisposable = Flowable.intervalRange(0, 15*60, 0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(new io.reactivex.rxjava3.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        specialReady = true;
                    }
                })
                .subscribe();

    }

    /**
     * Reloads only after a full timer run since the last load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkSpecial(NMNormalResolved event) {
        if (specialReady) {
            loadSpecialList();
        }
    }

    /**
     * Same as cheUid, but driven by SpecialUidCheckEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chespecialuid(SpecialUidCheckEvent event) {
        if (adapter != null && adapter.getItems() != null) {
            List<USETranslateBean> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                USETranslateBean userBean = items.get(i);
                if (userBean.getId().equals(event.getUid())) {
                    loadSpecialList();
                }
            }
        }

    }

    /**
     * Unregisters from the bus and stops the timer. A timer stopped before it completes leaves
     * specialReady false until another load.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    /**
     * On return to the screen, reloads only once the timer has finished, which avoids a request on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (specialReady) {
            loadSpecialList();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        emptyLayout = (LinearLayout)view.findViewById(R.id.ll_special_empty);
        emptyButton = (TextView)view.findViewById(R.id.tv_special_emptybtn);

        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setReboundDuration(800);

        recyclerView = (RecyclerView)view.findViewById(R.id.rv_special);
        loadingView = (PAGView)view.findViewById(R.id.iv_loading_special);
        // Repeat count 0 makes the animation loop, so it keeps playing until a load result hides
        // it.
        loadingView.setPath("assets://crush_heart.pag");
        loadingView.setRepeatCount(0);
        loadingView.play();

        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-state button posts KHelp(1) on the bus; this fragment does not
                // subscribe to that event itself.
                EventBus.getDefault().post(new KHelp(1));
            }
        });

        // initView needs recyclerView and refreshLayout, which are set above, and it ends with the
        // first load.
        initView();
    }

    /**
     * Removes no rows; when the adapter is empty, it swaps the list for the empty layout.
     */
    @Subscribe
    public void swipeLeftEvent(MatchedUserEvent event) {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With this constructor, no scroll listener is attached.
     */
    public LMuteObservableFragment() {
    }
}
