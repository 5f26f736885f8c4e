package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgeCalculator {
    /**
     * Results of the latest call; the birth fields keep their earlier values when a later input
     * fails to parse.
     */
    private static int age;
    private static int birthDay;
    private static String birthDateString;
    private static int birthMonth;
    private static int birthYear;
    private static String ageText;


    public static String calculateAge(String str) {
        birthDateString = str;
        setBirthDate(str, "yyyy-MM-dd");
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to match the 1 to 12 birth month that
        // setBirthDate stores.
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int yearDiff = year - birthYear;
        int monthDiff = month - birthMonth;
        int dayDiff = day - birthDay;
        age = yearDiff;
        // A birth year equal to or after the current year gives age 0 at once, without the month
        // and day checks.
        if (yearDiff <= 0) {
            age = 0;
            StringBuilder sb = new StringBuilder();
            sb.append("I");
            sb.append("’m ");
            sb.append(age);
            sb.append(" years old");
            ageText = sb.toString();
            return ageText;
        } else if (monthDiff < 0) {
            // The birthday month has not come yet this year, so one year is taken off. Example: a
            // year difference of 24 with birth month 8 and current month 5 gives 23.
            age = yearDiff - 1;
        } else if (monthDiff == 0 && dayDiff < 0) {
            // Same month but the day not reached yet also takes off a year; on the birthday itself
            // dayDiff is 0 and the full difference stands.
            age = yearDiff - 1;
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("I");
        sb2.append("’m ");
        sb2.append(age);
        sb2.append(" years old");
        ageText = sb2.toString();
        return ageText;
    }

    private static Date parseDate(String str, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(str);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * When parsing fails, the birth fields are never assigned and any exception is swallowed, so
     * the values from the last good parse stay in place.
     */
    private static void setBirthDate(String str, String pattern) {
        try {
            Calendar instance = Calendar.getInstance();
            Date parseDate = parseDate(str, pattern);
            instance.setTime(parseDate);
            if (parseDate != null) {
                birthYear = instance.get(Calendar.YEAR);
                birthMonth = instance.get(Calendar.MONTH) + 1;
                birthDay = instance.get(Calendar.DAY_OF_MONTH);
            }
        } catch (Exception ignored) {
        }
    }

}
