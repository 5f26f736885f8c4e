/*
 * Maps a gender string and a position to a drawable resource id, drawn from fixed lists of twenty
 * male and twenty female drawables. The lists are static and filled lazily: each getter returns
 * its list as it is once it holds anything, and otherwise appends the ids in order first.
 * getAllIds fills itself from the other two getters, so its first twenty entries are male and the
 * next twenty are female. getIdByGender picks a list by a case-insensitive match and falls back to
 * female_1 or male_1 when the position is out of range.
 */
package com.galrafen.you.libs.widget;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.sparkly.passionwaves.R;

public class GenderDrawables {

    /**
     * Stays empty until getMaleIds or getAllIds runs, so reading the field directly before then
     * sees no ids.
     */
    public static List<Integer> maleIds = new ArrayList<>(20);

    public static List<Integer> femaleIds = new ArrayList<>(20);

    public static  List<Integer> allIds = new ArrayList<>(40);

    /**
     * Once the list is filled, later calls return the same list object, so a change one caller
     * makes to it is seen by every later caller.
     */
    public static List<Integer> getAllIds() {
        if (allIds.size() > 0) {
            return allIds;
        }

        allIds.addAll(getMaleIds());
        allIds.addAll(getFemaleIds());
        return allIds;
    }

    public static List<Integer> getMaleIds() {
        if (maleIds.size() > 0) {
            return maleIds;
        }
        maleIds.add(R.drawable.male_1);
        maleIds.add(R.drawable.male_2);
        maleIds.add(R.drawable.male_3);
        maleIds.add(R.drawable.male_4);
        maleIds.add(R.drawable.male_5);
        maleIds.add(R.drawable.male_6);
        maleIds.add(R.drawable.male_7);
        maleIds.add(R.drawable.male_8);
        maleIds.add(R.drawable.male_9);
        maleIds.add(R.drawable.male_10);
        maleIds.add(R.drawable.male_11);
        maleIds.add(R.drawable.male_12);
        maleIds.add(R.drawable.male_13);
        maleIds.add(R.drawable.male_14);
        maleIds.add(R.drawable.male_15);
        maleIds.add(R.drawable.male_16);
        maleIds.add(R.drawable.male_17);
        maleIds.add(R.drawable.male_18);
        maleIds.add(R.drawable.male_19);
        maleIds.add(R.drawable.male_20);
        return maleIds;
    }

    /**
     * Any gender other than male or female, such as "other", indexes the combined list, so pos 25
     * gives female_6. A null or empty gender gives female_1 without looking at pos.
     */
    public static int getIdByGender(String gender, int pos) {
        if (TextUtils.isEmpty(gender)) {
            return R.drawable.female_1;
        }

        try {
            if (gender.equalsIgnoreCase("male")) {
                return getMaleIds().size() <= pos ? R.drawable.male_1 : getMaleIds().get(pos);
            } else if (gender.equalsIgnoreCase("female")) {
                return getFemaleIds().size() <= pos ? R.drawable.female_1 : getFemaleIds().get(pos);
            } else {
                return getAllIds().size() <= pos ? R.drawable.female_1 : getAllIds().get(pos);
            }
        } catch (IndexOutOfBoundsException e) {
            return R.drawable.female_1;
        }
    }

    public static List<Integer> getFemaleIds() {
        if (femaleIds.size() > 0) {
            return femaleIds;
        }
        femaleIds.add(R.drawable.female_1);
        femaleIds.add(R.drawable.female_2);
        femaleIds.add(R.drawable.female_3);
        femaleIds.add(R.drawable.female_4);
        femaleIds.add(R.drawable.female_5);
        femaleIds.add(R.drawable.female_6);
        femaleIds.add(R.drawable.female_7);
        femaleIds.add(R.drawable.female_8);
        femaleIds.add(R.drawable.female_9);
        femaleIds.add(R.drawable.female_10);
        femaleIds.add(R.drawable.female_11);
        femaleIds.add(R.drawable.female_12);
        femaleIds.add(R.drawable.female_13);
        femaleIds.add(R.drawable.female_14);
        femaleIds.add(R.drawable.female_15);
        femaleIds.add(R.drawable.female_16);
        femaleIds.add(R.drawable.female_17);
        femaleIds.add(R.drawable.female_18);
        femaleIds.add(R.drawable.female_19);
        femaleIds.add(R.drawable.female_20);
        return femaleIds;
    }
}
