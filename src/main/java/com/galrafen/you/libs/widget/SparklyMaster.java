package com.galrafen.you.libs.widget;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

import appevent.ChooseMatchEvent;

/** The "it's a match" system notice; its button leads to the match tab. */
public class SparklyMaster {
    public static void show(Activity activity, String title, String content) {
        NoticePopup.show(activity, false, title, content, null, "Keep swiping",
                () -> EventBus.getDefault().post(new ChooseMatchEvent()));
    }

    /** The same notice arrived again: the open one shows the new texts. */
    public static void showAgain(Activity activity, String title, String content) {
        NoticePopup.show(activity, true, title, content, null, "Keep swiping",
                () -> EventBus.getDefault().post(new ChooseMatchEvent()));
    }
}
