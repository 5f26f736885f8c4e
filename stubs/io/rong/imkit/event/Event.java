// Stand-in for RongCloud IMKit's io.rong.imkit.event.Event (not served here): the kit's UI events;
// SparklyLanguageRefuse is its RefreshEvent (the conversation list's pull-to-refresh / load-more
// state, in the served SmartRefreshLayout's RefreshState).
package io.rong.imkit.event;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public class Event {
    public static class SparklyLanguageRefuse {
        public RefreshState state;

        public SparklyLanguageRefuse(RefreshState state) {
            this.state = state;
        }
    }
}
