package com.galrafen.you.libs.widget;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

import appevent.ChooseWlmEvent;

/** The "someone liked you" system notice; when enabled, its button leads to the likes tab. */
public class SparklyVideolayoutFootview {
    public static void show(Activity activity, String title, String content, boolean enabled) {
        NoticePopup.show(activity, false, title, content, null, enabled ? "See who" : "OK",
                enabled ? () -> EventBus.getDefault().post(new ChooseWlmEvent()) : null);
    }

    /** The same notice arrived again: the open one shows the new texts. */
    public static void showAgain(Activity activity, String title, String content, boolean enabled) {
        NoticePopup.show(activity, true, title, content, null, enabled ? "See who" : "OK",
                enabled ? () -> EventBus.getDefault().post(new ChooseWlmEvent()) : null);
    }
}
