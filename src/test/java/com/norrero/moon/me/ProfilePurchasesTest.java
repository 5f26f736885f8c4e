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
import testsupport.Stage10;
import testsupport.Stage8;

/**
 * Purchases from the main screen: the one-time packs and the premium page from the profile tab
 * (J82, J78), and Play purchases the server has not seen, restored at start (J85).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePurchasesTest {

    @Before
    public void setUp() {
        Stage8.start();
        // a fresh start of the app: billing not connected yet
        BillingManager.getInstance().disconnect();
    }

    @After
    public void tearDown() {
        Stage10.closeAll();
        PreferenceStore.getInstance().remove("premium_time");
    }

    private static SparklyWordActivity openProfileTab() {
        SparklyWordActivity main = (SparklyWordActivity) Stage10.track(Robolectric.buildActivity(SparklyWordActivity.class).setup()).get();
        SwipeFlingAdapterView deck = main.findViewById(R.id.swipe_view);
        Stage8.awaitTime(() -> deck.getTopCardListener() != null && BillingManager.getInstance().isReady());
        main.findViewById(R.id.ll_avatar).performClick();
        assertEquals(3, ((ViewPager2) main.findViewById(R.id.tabPager)).getCurrentItem());
        TextView flash = main.findViewById(R.id.tv_me_flash_chat);
        Stage8.awaitTime(() -> flash.getText().length() > 0);
        return main;
    }

    @Test
    public void packsAndThePremiumPageFromTheProfileTab() {
        Stage8.member("15550010301", "Vita", "female");
        SparklyWordActivity main = openProfileTab();
        TextView flash = main.findViewById(R.id.tv_me_flash_chat);
        assertEquals("1 Flash chat", flash.getText().toString());

        main.findViewById(R.id.iv_me_btn_flash_chat).performClick();
        OneTimePaymentDialog packs = (OneTimePaymentDialog) ShadowDialog.getLatestDialog();
        Stage8.awaitTime(() -> packs.mOneTimePaymentBinding.rvPrice.getAdapter() != null && packs.mOneTimePaymentBinding.rvPrice.getAdapter().getItemCount() == 2);
        // with the default store nothing is paid
        packs.mOneTimePaymentBinding.tvConfirm.performClick();
        Stage8.awaitTime(() -> !BillingManager.getInstance().getOrderId().isEmpty());
        Stage8.idle();
        assertTrue(packs.isShowing());
        assertEquals(1, Stage8.call(false, "v1/privileges").getIntValue("flash_chat_count"));

        // a store that pays (test code only): the pack's chats are counted on the tab
        BillingClient.store = Stage10.store(new ArrayList<>(), true);
        Stage10.aSecondLater();
        packs.mOneTimePaymentBinding.tvConfirm.performClick();
        Stage8.awaitTime(() -> !packs.isShowing() && flash.getText().toString().startsWith("11 "));

        // the premium card opens the premium page (the new premium dialog is not switched on)
        assertFalse(MmkvStore.getInstance().getBoolean("enable_new_premium_page", false));
        testsupport.Stage4.freshClock();
        main.findViewById(R.id.rl_vip_layout).performClick();
        Intent page = testsupport.Stage4.nextStarted();
        assertEquals(SparklyFacebookActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("boost/select_product", page.getStringExtra("sceneAction"));
    }

    @Test
    public void aSubscriptionPlayKnowsIsRestoredAtStart() {
        String id = Stage8.member("15550010302", "Wanda", "female");
        String order = Stage8.call(true, "v2/orders", "product_id", "premium_quarterly").getJSONObject("order").getString("id");
        assertFalse(Stage8.call(false, "v1/privileges").getBooleanValue("vip"));
        // Play kept the purchase, the app never reported it
        BillingClient.store = Stage10.store(Collections.singletonList(Stage10.purchase(order, id, false)), false);
        Stage10.track(Robolectric.buildActivity(SparklyWordActivity.class).setup());
        Stage8.awaitTime(() -> Stage8.call(false, "v1/privileges").getBooleanValue("vip"));
        assertEquals("quarterly", Stage8.call(false, "v1/privileges").getString("current_subscription"));
    }
}
