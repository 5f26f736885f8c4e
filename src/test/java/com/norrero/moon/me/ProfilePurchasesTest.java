/*
 * Robolectric tests of buying from the main screen. openProfileTab builds the main activity, waits
 * until the card deck has a listener and billing is ready, switches to the profile tab and waits
 * for the flash-chat counter. One test buys a one-time pack, first with the default store, which
 * leaves it unpaid, then with a paying store, and then opens the premium page from the profile
 * card. The other creates a server order that Play holds but the app never reported, and expects
 * starting the main activity alone to make the server grant premium.
 */
package com.norrero.moon.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.norrero.moon.main.SparklyWordActivity;
import com.norrero.moon.match.widget.flingswipe.SwipeFlingAdapterView;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import app.util.MmkvStore;
import app.util.PreferenceStore;
import io.rong.imkit.widget.OneTimePaymentDialog;
import payment.BillingManager;
import testsupport.ScreensAndStore;
import testsupport.App;

/**
 * Purchases from the main screen: the one-time packs and the premium page from the profile tab
 *, and Play purchases the server has not seen, restored at start.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePurchasesTest {

    @Before
    public void setUp() {
        App.start();
        // a fresh start of the app: billing not connected yet
        BillingManager.getInstance().disconnect();
    }

    @After
    public void tearDown() {
        ScreensAndStore.closeAll();
        // This clears any offer end time a purchase left behind.
        PreferenceStore.getInstance().remove("premium_time");
    }

    private static SparklyWordActivity openProfileTab() {
        SparklyWordActivity main = (SparklyWordActivity) ScreensAndStore.track(Robolectric.buildActivity(SparklyWordActivity.class).setup()).get();
        SwipeFlingAdapterView deck = main.findViewById(R.id.swipe_view);
        // setUp disconnected billing, so the test waits for the main activity to reconnect it
        // before tapping anything that buys.
        App.awaitTime(() -> deck.getTopCardListener() != null && BillingManager.getInstance().isReady());
        main.findViewById(R.id.ll_avatar).performClick();
        // Tapping the avatar moves the pager to item 3, the profile tab.
        assertEquals(3, ((ViewPager2) main.findViewById(R.id.tabPager)).getCurrentItem());
        TextView flash = main.findViewById(R.id.tv_me_flash_chat);
        App.awaitTime(() -> flash.getText().length() > 0);
        return main;
    }

    @Test
    public void packsAndThePremiumPageFromTheProfileTab() {
        App.member("15550010301", "Vita", "female");
        SparklyWordActivity main = openProfileTab();
        TextView flash = main.findViewById(R.id.tv_me_flash_chat);
        assertEquals("1 Flash chat", flash.getText().toString());

        main.findViewById(R.id.iv_me_btn_flash_chat).performClick();
        OneTimePaymentDialog packs = (OneTimePaymentDialog) ShadowDialog.getLatestDialog();
        // The pack list fills after the dialog shows, so the test waits for both packs.
        App.awaitTime(() -> packs.mOneTimePaymentBinding.rvPrice.getAdapter() != null && packs.mOneTimePaymentBinding.rvPrice.getAdapter().getItemCount() == 2);
        // with the default store nothing is paid
        packs.mOneTimePaymentBinding.tvConfirm.performClick();
        // A non-empty order id shows the purchase was placed. Idling lets the store's unpaid
        // answer arrive before the checks.
        App.awaitTime(() -> !BillingManager.getInstance().getOrderId().isEmpty());
        App.idle();
        assertTrue(packs.isShowing());
        // The server still counts one chat, so the unpaid order granted nothing.
        assertEquals(1, App.call(false, "v1/privileges").getIntValue("flash_chat_count"));

        // a store that pays (test code only): the pack's chats are counted on the tab
        BillingClient.store = ScreensAndStore.store(new ArrayList<>(), true);
        // The clock moves a second so this confirm tap does not come within a second of the first.
        ScreensAndStore.aSecondLater();
        packs.mOneTimePaymentBinding.tvConfirm.performClick();
        // The count goes from 1 to 11, so the paid pack adds 10 chats and closes its dialog.
        App.awaitTime(() -> !packs.isShowing() && flash.getText().toString().startsWith("11 "));

        // the premium card opens the premium page (the new premium dialog is not switched on)
        assertFalse(MmkvStore.getInstance().getBoolean("enable_new_premium_page", false));
        testsupport.Harness.freshClock();
        main.findViewById(R.id.rl_vip_layout).performClick();
        Intent page = testsupport.Harness.nextStarted();
        assertEquals(SparklyFacebookActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("boost/select_product", page.getStringExtra("sceneAction"));
    }

    @Test
    public void aSubscriptionPlayKnowsIsRestoredAtStart() {
        String id = App.member("15550010302", "Wanda", "female");
        // The order is created on the server first. Its id is what the purchase held by Play
        // carries.
        String order = App.call(true, "v2/orders", "product_id", "premium_quarterly").getJSONObject("order").getString("id");
        assertFalse(App.call(false, "v1/privileges").getBooleanValue("vip"));
        // Play kept the purchase, the app never reported it
        BillingClient.store = ScreensAndStore.store(Collections.singletonList(ScreensAndStore.purchase(order, id, false)), false);
        // No tap follows: building the main activity alone must report the held purchase.
        ScreensAndStore.track(Robolectric.buildActivity(SparklyWordActivity.class).setup());
        App.awaitTime(() -> App.call(false, "v1/privileges").getBooleanValue("vip"));
        // The server records the plan from the product id given when the order was created.
        assertEquals("quarterly", App.call(false, "v1/privileges").getString("current_subscription"));
    }
}
