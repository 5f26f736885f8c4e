/*
 * Activity that titles its bar from the intent's "title" extra, falling back to the default
 * conversation list title string, then inflates its layout.
 */
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.text.TextUtils;

import io.rong.imkit.R;
import io.rong.imkit.activity.SparklyNotifyThroughActivity;

public class SparklyHeartActivity extends SparklyNotifyThroughActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no intent the title starts empty, and an empty or absent extra also leads to the
        // default resource string below.
        String title =
                getIntent() != null ? getIntent().getStringExtra("title") : "";
        title =
                TextUtils.isEmpty(title)
                        ? getResources().getString(R.string.rc_conversation_list_title)
                        : title;
        mTitleBar.setTitle(title);

        setContentView(R.layout.sparkly_broadcast_activity);

    }
}
