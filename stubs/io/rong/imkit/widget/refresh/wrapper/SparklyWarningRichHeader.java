// Stand-in for RongCloud IMKit's RongRefreshHeader (not served here), under the name this project's
// IMKit copy gives it (obfuscated.md 1.12): the conversation list's pull-to-refresh header and
// load-more footer for the served SmartRefreshLayout: a spinner shown while refreshing or loading.
package io.rong.imkit.widget.refresh.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class SparklyWarningRichHeader extends SimpleComponent implements RefreshHeader, RefreshFooter {
    private final ProgressBar spinner;

    public SparklyWarningRichHeader(Context context) {
        super(context, null, 0);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        spinner = new ProgressBar(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = params.bottomMargin = size / 2;
        addView(spinner, params);
        spinner.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        boolean busy = newState == RefreshState.Refreshing || newState == RefreshState.Loading
                || newState == RefreshState.RefreshReleased || newState == RefreshState.LoadReleased;
        spinner.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
