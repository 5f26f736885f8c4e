/*
 * Checks small rules of the app.util helpers: age from a birth date, currency symbols and the
 * cached token, and word capitalisation. It also checks that both key-value stores keep ints,
 * longs and booleans, drop removed or cleared keys, and fall back to defaults.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import core.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    /**
     * Builds a yyyy-MM-dd date shifted from today; for example, (-30, -1) is thirty years and one
     * day ago.
     */
    private static String daysFromNow(int years, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyPassed() {
        assertEquals("I’m 30 years old", AgeCalculator.calculateAge(daysFromNow(-30, -1)));
        // With the birthday one day ahead the thirtieth year is not complete, so the age is 29; a
        // date a year ahead gives 0, not a negative age.
        assertEquals("I’m 29 years old", AgeCalculator.calculateAge(daysFromNow(-30, 1)));
        assertEquals("I’m 0 years old", AgeCalculator.calculateAge(daysFromNow(1, 0)));
    }

    @Test
    public void currencySymbolsAndToken() {
        assertEquals("CA$", CurrencyUtil.symbolForCode("CAD"));
        assertEquals("£", CurrencyUtil.symbolForCode("gbp"));
        // Both usn and eur come back as US$, and lower-case codes match the same way upper-case
        // ones do.
        assertEquals("US$", CurrencyUtil.symbolForCode("usn"));
        assertEquals("US$", CurrencyUtil.symbolForCode("eur"));
        // the code the product query stored (PaymentFlow)
        MmkvStore.getInstance().putObject("local_price_code", "gbp");
        assertEquals("£", CurrencyUtil.getLocalPriceSymbol());

        // With the cached token cleared, the first getToken reads the stored one; the later write
        // to the store is not seen, so the first value is kept.
        AppInfo.token = null;
        PreferenceStore.getInstance().putObject("token", "t-1");
        assertEquals("t-1", CurrencyUtil.getToken());
        PreferenceStore.getInstance().putObject("token", "t-2");
        assertEquals("t-1", CurrencyUtil.getToken());
        assertEquals("Hello", CurrencyUtil.capitalize("hELLO"));
    }

    @Test
    public void capitalizeWordsAtDelimiters() {
        assertEquals("Hello WORLD", StringUtils.capitalizeWords("hello wORLD"));
        assertEquals("Ab-Cd ef", StringUtils.capitalizeWords("ab-cd ef", '-'));
        assertEquals("ab cd", StringUtils.capitalizeWords("ab cd", new char[0]));
    }

    @Test
    public void storesKeepTypedValues() {
        for (KeyValueStore store : new KeyValueStore[]{PreferenceStore.getInstance(), MmkvStore.getInstance()}) {
            store.putObject("n", 7);
            store.putObject("l", 8L);
            store.putBoolean("b", true);
            store.putObject("d", 1.5);
            assertEquals(7, store.getInt("n", 0));
            assertEquals(8L, store.getLong("l", 0));
            assertTrue(store.getBoolean("b", false));
            // A double was stored under d, and getString returns the default instead of a text
            // form of it.
            assertEquals("none", store.getString("d", "none"));
            store.remove("n");
            assertEquals(-1, store.getInt("n", -1));
            store.clear();
            assertFalse(store.getBoolean("b", false));
            assertEquals("", store.getText("l"));
        }
    }
}
