package com.galrafen.you.libs.widget;

import android.app.Activity;

/** A premium promotion: title, text, price, picture and points; its button opens premium. */
public class SparklyDoubleWhite {
    public static void show(Activity activity, String title, String content, String price, String imageUrl, String points) {
        NoticePopup.show(activity, false, title, text(content, price, points), imageUrl, "Get it",
                () -> SparklyActiviy.openPremiumDialog(activity, "main/promotion", 0, null, null, ""));
    }

    /** The same promotion arrived again: the open one shows the new texts. */
    public static void showAgain(Activity activity, String title, String content, String price, String imageUrl, String points) {
        NoticePopup.show(activity, true, title, text(content, price, points), imageUrl, "Get it",
                () -> SparklyActiviy.openPremiumDialog(activity, "main/promotion", 0, null, null, ""));
    }

    private static String text(String content, String price, String points) {
        return (content == null ? "" : content) + (price == null ? "" : "\n" + price)
                + (points == null ? "" : "\n" + points);
    }
}
