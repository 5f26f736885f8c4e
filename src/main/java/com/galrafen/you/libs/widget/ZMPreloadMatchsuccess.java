package com.galrafen.you.libs.widget;

import com.sparkly.passionwaves.R;

/**
 * Sample avatars for the filter's "people nearby" animation: the people the user is looking for,
 * by the user's gender (women for men, men for women, both for anyone else).
 */
public class ZMPreloadMatchsuccess {
    private static final int[] WOMEN = {R.drawable.filter_avatar_woman_1, R.drawable.filter_avatar_woman_2,
            R.drawable.filter_avatar_woman_3, R.drawable.filter_avatar_woman_4};
    private static final int[] MEN = {R.drawable.filter_avatar_man_1, R.drawable.filter_avatar_man_2,
            R.drawable.filter_avatar_man_3, R.drawable.filter_avatar_man_4};

    /** The drawable of sample number index (0 to 19, or 0 to 39 for "other"). */
    public static int getIdByGender(String gender, int index) {
        if ("male".equals(gender)) {
            return WOMEN[index % WOMEN.length];
        }
        if ("female".equals(gender)) {
            return MEN[index % MEN.length];
        }
        int[] pool = index % 2 == 0 ? WOMEN : MEN;
        return pool[(index / 2) % pool.length];
    }
}
