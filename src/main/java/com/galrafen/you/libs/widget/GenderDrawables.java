package com.galrafen.you.libs.widget;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import res.DrawableRes;

/**
 * Lazily filled drawable id lists; each list is filled on first access, and only while it is still
 * empty.
 */
public class GenderDrawables {

    public static List<Integer> maleIds = new ArrayList<>(20);

    public static List<Integer> femaleIds = new ArrayList<>(20);

    /**
     * Male ids come first, then female: positions 0-19 are male and 20-39 are female.
     */
    public static  List<Integer> allIds = new ArrayList<>(40);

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
        maleIds.add(DrawableRes.male_1);
        maleIds.add(DrawableRes.male_2);
        maleIds.add(DrawableRes.male_3);
        maleIds.add(DrawableRes.male_4);
        maleIds.add(DrawableRes.male_5);
        maleIds.add(DrawableRes.male_6);
        maleIds.add(DrawableRes.male_7);
        maleIds.add(DrawableRes.male_8);
        maleIds.add(DrawableRes.male_9);
        maleIds.add(DrawableRes.male_10);
        maleIds.add(DrawableRes.male_11);
        maleIds.add(DrawableRes.male_12);
        maleIds.add(DrawableRes.male_13);
        maleIds.add(DrawableRes.male_14);
        maleIds.add(DrawableRes.male_15);
        maleIds.add(DrawableRes.male_16);
        maleIds.add(DrawableRes.male_17);
        maleIds.add(DrawableRes.male_18);
        maleIds.add(DrawableRes.male_19);
        maleIds.add(DrawableRes.male_20);
        return maleIds;
    }

    /**
     * Returns the id at pos from the male or female list (case ignored), or from the combined list
     * for any other value. Out of range falls back to male_1 or female_1, and to female_1 for the
     * combined list.
     */
    public static int getIdByGender(String gender, int pos) {
        // Null or empty gender always yields female_1.
        if (TextUtils.isEmpty(gender)) {
            return DrawableRes.female_1;
        }

        try {
            if (gender.equalsIgnoreCase("male")) {
                return getMaleIds().size() <= pos ? DrawableRes.male_1 : getMaleIds().get(pos);
            } else if (gender.equalsIgnoreCase("female")) {
                return getFemaleIds().size() <= pos ? DrawableRes.female_1 : getFemaleIds().get(pos);
            } else {
                return getAllIds().size() <= pos ? DrawableRes.female_1 : getAllIds().get(pos);
            }
        } catch (IndexOutOfBoundsException e) {
            return DrawableRes.female_1;
        }
    }

    public static List<Integer> getFemaleIds() {
        if (femaleIds.size() > 0) {
            return femaleIds;
        }
        femaleIds.add(DrawableRes.female_1);
        femaleIds.add(DrawableRes.female_2);
        femaleIds.add(DrawableRes.female_3);
        femaleIds.add(DrawableRes.female_4);
        femaleIds.add(DrawableRes.female_5);
        femaleIds.add(DrawableRes.female_6);
        femaleIds.add(DrawableRes.female_7);
        femaleIds.add(DrawableRes.female_8);
        femaleIds.add(DrawableRes.female_9);
        femaleIds.add(DrawableRes.female_10);
        femaleIds.add(DrawableRes.female_11);
        femaleIds.add(DrawableRes.female_12);
        femaleIds.add(DrawableRes.female_13);
        femaleIds.add(DrawableRes.female_14);
        femaleIds.add(DrawableRes.female_15);
        femaleIds.add(DrawableRes.female_16);
        femaleIds.add(DrawableRes.female_17);
        femaleIds.add(DrawableRes.female_18);
        femaleIds.add(DrawableRes.female_19);
        femaleIds.add(DrawableRes.female_20);
        return femaleIds;
    }
}
