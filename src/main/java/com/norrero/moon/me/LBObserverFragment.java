/*
 * Hosts a paged follower list loaded from "v2/followers" and keeps it in step with app-wide
 * EventBus events. initData builds the list view and wires a data-loaded callback that feeds the
 * total count into the adapter, then starts the first refresh. EventBus registration happens in
 * onViewCreated and is undone in onDestroy, so the handlers run only between those two calls.
 * User-id events remove matching rows, refresh and footer events redraw the adapter, and a
 * location check event may bring up a permission notice dialog.
 */
package com.norrero.moon.me;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norrero.moon.me.adapter.SparklyArrowShoulders;
import com.norrero.moon.me.bean.SparklyRotationHead;
import com.norrero.moon.me.event.SparklyLinear;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.base.SparklyMediumFragment;
import com.galrafen.you.libs.helper.SparklyFollowerLong;
import com.galrafen.you.libs.widget.AppDialogKtHelperKt;
import com.galrafen.you.libs.widget.DialogButtonCallback;

import events.LocationCheckEvent;
import events.MatchedUserEvent;
import events.LocationRequestEvent;
import matchevent.SwipeLeftEvent;
import event.UserIdEvent;
import events.WlmFooterEvent;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.ThreadMode;
import org.libpag.R;

import recharge.StartRechargeEvent;

import app.util.AppUtils;
import app.util.EventLogger;

import tabevent.WlmRefreshEvent;

import org.greenrobot.eventbus.Subscribe;

public class LBObserverFragment extends SparklyMediumFragment {
    /**
     * Created in initData and null until then, which is why every event handler checks it before
     * touching the adapter.
     */
    private SparklyFollowerLong<SparklyRotationHead, SparklyArrowShoulders> followerList;
    /**
     * Built on the first permission notice and kept, so later notices reuse the same instance
     * instead of creating another.
     */
    private AlertDialog authDialog = null;
    /**
     * True only when the host activity exists, is neither destroyed nor finishing, and the
     * fragment is attached; this keeps dialog work off a dead window.
     */
    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && isAdded();
    }
    /**
     * Called with each loaded response and reads page.total_count: for example
     * {"page":{"total_count":12}} sets the adapter's match count to 12, then redraws the list so
     * the count is shown.
     */
    private void updateTotalCount(JSONObject jsonObject) {
        JSONObject pageObject = jsonObject.getJSONObject("page");
        ((SparklyArrowShoulders)followerList.getAdapter()).setMatchCount(pageObject.getIntValue("total_count"));
        ((SparklyArrowShoulders)followerList.getAdapter()).notifyDataSetChanged();
    }
    /**
     * Runs on pull-to-refresh. It announces the refresh on the bus, then drops any footer added by
     * setwlmfotter so an old notice does not stay under the new data.
     */
    private void onRefreshList() {
        EventBus.getDefault().post(new SparklyLinear());
        if(followerList != null) {
            ((SparklyArrowShoulders)followerList.getAdapter()).clearFooterViews();
            ((SparklyArrowShoulders)followerList.getAdapter()).notifyDataSetChanged();
        }
    }
    private void showAuthDialog() {
        if (isActivityAlive()) {
            // The notice is logged and shown only while location permission is missing; with
            // permission granted, nothing happens.
            if (!AppUtils.hasLocationPermission(getActivity())) {
                EventLogger.Companion companion = EventLogger.Companion;
                Context context = SparklyLonglashes.getInstance().getContext();
                companion.trackEvent(context,"notice_show",
                        "notice_scene", "7",
                        "notice_source", getString(R.string.app_name) + " nerby授权通知",
                        "notice_type", "在线Push");
                // The first call builds the dialog through the helper, and later calls call show()
                // on the stored one. Only the right button acts: it posts a LocationRequestEvent
                // for whichever component handles the permission request.
                if (authDialog == null) {
                    authDialog = AppDialogKtHelperKt.createNoticeDialog(getActivity(), new DialogButtonCallback() {
                        @Override
                        public void onLeftBack() {

                        }

                        @Override
                        public void onRightBack() {
                            EventBus.getDefault().post(new LocationRequestEvent());
                        }


                    },"match",true);
                } else {
                    authDialog.show();
                }
            }
        }
    }

    /**
     * The scroll listener is attached to the list in initData. The no-arg constructor leaves it
     * null, and then none is attached.
     */
    public LBObserverFragment(RecyclerView.OnScrollListener l) {
        this.scrollListener = l;
    }
    /**
     * No thread mode is given, so this runs on the posting thread. showAuthDialog itself checks
     * that the activity is still usable.
     */
    @Subscribe
    public void notifyCheckWlmEvent(LocationCheckEvent event) {
        showAuthDialog();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void freshMeFragment(WlmRefreshEvent event) {
        if (followerList != null) {
            followerList.refresh();
        }
    }

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Walks the adapter's data items, removes the row whose id equals the event uid, and redraws
     * after the removal. The MatchedUserEvent and UserIdEvent handlers below repeat this same
     * removal.
     */
    @Subscribe
    public void swipeLeftEvent(SwipeLeftEvent event) {
        if (followerList != null) {
            SparklyArrowShoulders adapter = (SparklyArrowShoulders) followerList.getAdapter();
            for (int i = 0; i < adapter.getDataItemCount(); i++) {
                SparklyRotationHead item = adapter.getItem(i);
                if (event.getUid().equals(item.getId())) {
                    adapter.remove(i);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe
    public void swipeLeftEvent(MatchedUserEvent event) {
        if (followerList != null) {
            SparklyArrowShoulders adapter = (SparklyArrowShoulders) followerList.getAdapter();
            for (int i = 0; i < adapter.getDataItemCount(); i++) {
                SparklyRotationHead item = adapter.getItem(i);
                if (event.getUid().equals(item.getId())) {
                    adapter.remove(i);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The data-loaded listener is set before init and refresh so that the first page already
     * updates the count.
     */
    @Override
    protected void initData() {
        followerList = new SparklyFollowerLong<>(getActivity(), true, true);
        ((ViewGroup)findView(io.rong.imkit.R.id.mRootView)).addView(followerList.createView(false, 0));
        followerList.setOnDataLoadedListener(jsonObject -> updateTotalCount(jsonObject));
        followerList.init(SparklyRotationHead.class, new SparklyArrowShoulders(followerList.getContext(),2),"v2/followers");
        followerList.refresh();
        followerList.setOnRefreshListener(() -> onRefreshList());
        if (scrollListener != null) {
            followerList.addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected int getContentView() {
        return com.sparkly.passionwaves.R.layout.ytr_image;
    }

    /**
     * Adds the notice footer to the adapter; onRefreshList clears it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setwlmfotter(WlmFooterEvent event) {
        if (followerList != null) {
            ((SparklyArrowShoulders)followerList.getAdapter()).showNoticeFooter(followerList.getContext());
            ((SparklyArrowShoulders)followerList.getAdapter()).notifyDataSetChanged();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cheUid(UserIdEvent event) {
        if (followerList != null) {
            SparklyArrowShoulders adapter = (SparklyArrowShoulders) followerList.getAdapter();
            for (int i = 0; i < adapter.getDataItemCount(); i++) {
                SparklyRotationHead item = adapter.getItem(i);
                if (event.getUid().equals(item.getId())) {
                    adapter.remove(i);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startRechargeEvent(StartRechargeEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }
    public LBObserverFragment() {
    }

}
