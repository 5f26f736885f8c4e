// Stand-in for RongCloud IMKit's RongDateUtils (not served here), under the name this project's
// IMKit copy gives it (obfuscated.md 1.12): the conversation list's time label: the time for today,
// "Yesterday", the day and month within this year, else the full date.
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class SparklyHistory {
    private SparklyHistory() {
    }

    public static String getConversationListFormatDate(long time, Context context) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (sameDay(then, now)) {
            pattern = "HH:mm";
        } else {
            now.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(then, now)) {
                return "Yesterday";
            }
            pattern = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "MMM d" : "yyyy/MM/dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
