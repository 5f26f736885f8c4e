/*
 * Wraps a RecyclerView in a SmartRefreshLayout and fills it from one endpoint through
 * ApiClient.get. createView must run before addOnScrollListener, and init must supply the item
 * class, adapter and url before the first refresh or scroll. Each load sends page and per as
 * key/value pairs and parses the answer's "items" as itemClass. It then replaces the adapter data
 * for page 1 or appends for later pages, tells the data listener and closes both indicators. page
 * moves only on a successful answer.
 */
package com.galrafen.you.libs.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.http.api.SparklyXtensionReference;
import com.galrafen.you.libs.widget.list.adapter.SparklyEader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import app.util.JsonBeanUtil;

/**
 * A paged list of an endpoint's "items" (page from 1, 20 per page): pull to reload from the first
 * page, scroll to the end for the next one. Each loaded answer is also handed to the listener.
 */
public class SparklyFollowerLong<T extends SparklyXtensionReference, A extends SparklyEader<T, ?>> {
    /**
     * Sent as "per" and also used as the last-page threshold: an answer with fewer items than this
     * marks no more data.
     */
    private static final int PER = 20;

    public interface OnDataLoadedListener {
        void onDataLoaded(JSONObject data);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final Activity activity;
    private final boolean refreshEnabled;
    private final boolean loadMoreEnabled;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Class<T> itemClass;
    private A adapter;
    private String url;
    /**
     * The last page that loaded successfully. Load-more asks for page + 1, so after a failure the
     * same page is asked for again.
     */
    private int page = 1;
    private OnDataLoadedListener dataLoadedListener;
    private OnRefreshListener refreshListener;

    public SparklyFollowerLong(Activity activity, boolean refreshEnabled, boolean loadMoreEnabled) {
        this.activity = activity;
        this.refreshEnabled = refreshEnabled;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /** The list's view: a refresh layout around the list; padding (px) above the first row. */
    public View createView(boolean clipToPadding, int paddingTop) {
        refreshLayout = new SmartRefreshLayout(activity);
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setClipToPadding(clipToPadding);
        recyclerView.setPadding(0, paddingTop, 0, 0);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setEnableRefresh(refreshEnabled);
        refreshLayout.setEnableLoadMore(loadMoreEnabled);
        // A pull goes through refresh(), so the refresh listener fires for pulls as well as for
        // direct calls.
        refreshLayout.setOnRefreshListener(layout -> refresh());
        refreshLayout.setOnLoadMoreListener(layout -> load(page + 1));
        return refreshLayout;
    }

    /** The list itself, which the adapter shows its rows in. */
    public RecyclerView getContext() {
        return recyclerView;
    }

    public void init(Class<T> itemClass, A adapter, String url) {
        this.itemClass = itemClass;
        this.adapter = adapter;
        this.url = url;
    }

    public A getAdapter() {
        return adapter;
    }

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        this.dataLoadedListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /** Loads the first page again, replacing the rows. */
    public void refresh() {
        // The listener is told before the request is sent, not after it returns.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        load(1);
    }

    private void load(int wanted) {
        ApiClient.get(url, new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                super.onSuccess(data, msg);
                List<T> items = JsonBeanUtil.parseListField(data, "items", itemClass);
                // Set only here, on success, so each refresh records page 1 again and the next
                // load-more asks for 2.
                page = wanted;
                if (wanted == 1) {
                    adapter.setData(items);
                } else {
                    // Appends to the list that getData returns, then redraws all rows.
                    adapter.getData().addAll(items);
                    adapter.notifyDataSetChanged();
                }
                if (dataLoadedListener != null) {
                    dataLoadedListener.onDataLoaded(data);
                }
                // Example: 20 items on page 3 keep load-more open for page 4, while 7 items set no
                // more data.
                finish(items.size() < PER);
            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // A failure never marks the last page, so the user can pull or scroll again to
                // retry.
                finish(false);
            }
        }, "page", wanted, "per", PER);
    }

    private void finish(boolean lastPage) {
        if (refreshLayout != null) {
            // Both indicators are closed whichever one started the load, since load does not
            // record which it was.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            refreshLayout.setNoMoreData(lastPage);
        }
    }
}
