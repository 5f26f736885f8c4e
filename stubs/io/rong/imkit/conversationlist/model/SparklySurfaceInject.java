// Stand-in for RongCloud IMKit's SingleConversation (not served here), under the name this project's
// IMKit copy gives it: a list conversation with one peer, titled with the peer's cached name and
// portrait (asked of the app's user-info provider when not cached yet).
package io.rong.imkit.conversationlist.model;

import android.content.Context;

import io.rong.imkit.userinfo.SparklyBorderReply;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class SparklySurfaceInject extends SparklyGary {
    public SparklySurfaceInject(Context context, Conversation conversation) {
        super(context, conversation);
        fill();
    }

    @Override
    public void onConversationUpdate(Conversation conversation) {
        mCore = conversation;
        fill();
    }

    private void fill() {
        UserInfo user = SparklyBorderReply.getInstance().getUserInfo(mCore.getTargetId());
        if (user != null) {
            mCore.setConversationTitle(user.getName());
            mCore.setPortraitUrl(user.getPortraitUri() == null ? null : user.getPortraitUri().toString());
        }
        buildConversationContent();
    }
}
