package com.galrafen.you.libs.widget;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

import appevent.ChooseMatchEvent;

/**
 * The flash-chat promotion: flash chats won (win) or offered, with a picture and the points; its
 * button leads to the match tab, where flash chats are spent.
 */
public class SparklyChoiceLimited {
    public static void show(Activity activity, boolean win, String content, String imageUrl, String points, String link) {
        NoticePopup.show(activity, false, title(win, points), content, imageUrl, "Flash chat now",
                () -> EventBus.getDefault().post(new ChooseMatchEvent()));
    }

    /** The same promotion arrived again: the open one shows the new texts. */
    public static void showAgain(Activity activity, boolean win, String content, String imageUrl, String points, String link) {
        NoticePopup.show(activity, true, title(win, points), content, imageUrl, "Flash chat now",
                () -> EventBus.getDefault().post(new ChooseMatchEvent()));
    }

    private static String title(boolean win, String points) {
        return (win ? "You won " : "Get ") + (points == null ? "" : points) + " flash chats";
    }
}
