/*
 * Drives SparklyActiviy.openPremiumDialog on a signed-in host and checks which screen it picks and
 * what each purchase path leaves behind. The chosen screen depends on the stored "premium_time"
 * and the "enable_new_premium_page" flag. Each test calls signedInHost first, which signs in,
 * waits for billing and registers this object on the default EventBus, so that onDiscount and
 * onPaid log into posted. unpaidAgain then restores the static state the tests change: open
 * windows, BillingClient.store, server settings and the bus registration.
 */
package com.galrafen.you.libs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.StandInStore;
import com.galrafen.you.libs.dialog.LimitedTimeBenefitsDialog;
import com.galrafen.you.libs.widget.list.SparklyPopupView;
import com.sparkly.passionwaves.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.MmkvStore;
import app.util.PreferenceStore;
import core.AppInfo;
import core.UserSession;
import events.DiscountEvent;
import events.PaySuccessEvent;
import payment.BillingManager;
import testsupport.Harness;

/**
 * The premium dialogs: the router and the legacy dialog, the benefits dialog, with
 * the purchase gates and what follows a failed or a paid purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumDialogsTest {
    /**
     * Shared log of bus events as plain strings, so a test can wait for one exact entry with
     * Harness.await, for example "discount true".
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onDiscount(DiscountEvent event) {
        // Logs the event's isShowTimer value, so "discount true" tells the timed limited-offer
        // event apart from one without a timer.
        posted.add("discount " + event.isShowTimer());
    }

    @Subscribe
    public void onPaid(PaySuccessEvent event) {
        posted.add("paid");
    }

    /**
     * Runs after every test, passing or failing, because everything it resets is static and would
     * carry into the next test; the isRegistered check covers a test that failed before
     * signedInHost registered it.
     */
    @After
    public void unpaidAgain() {
        testsupport.App.closeWindows();
        // A test may swap in a store that pays, and the next test expects purchases to end unpaid
        // again.
        BillingClient.store = StandInStore.UNPAID;
        testsupport.App.forgetServerSettings();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The order matters: sign in and a fresh clock come before billing starts, and the wait for
     * isReady means a purchase tap later in the test finds the billing manager ready; only then is
     * the test registered and a plain host activity built.
     */
    private Activity signedInHost(String phone) {
        Harness.signIn(phone);
        Harness.freshClock();
        BillingManager.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
        Harness.await(() -> BillingManager.getInstance().isReady());
        // EventBus rejects registering the same subscriber twice, so each test calls signedInHost
        // only once.
        EventBus.getDefault().register(this);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theRouterPicksThePremiumPageTheBenefitsDialogOrTheLegacyDialog() {
        // the server's flag turns the new premium page on
        testsupport.App.launch();
        Activity host = signedInHost("15550007901");
        Harness.routeToProbe("/me/premium_activity");
        // A premium_time a minute ahead sends the router to the premium page: the returned dialog
        // is never shown, and an activity starts carrying the scene as "sceneAction".
        PreferenceStore.getInstance().putLong("premium_time", System.currentTimeMillis() + 60_000);
        Dialog page = SparklyActiviy.openPremiumDialog(host, "match/filter", 7, null, null, "");
        assertFalse(page.isShowing());
        assertEquals("match/filter", Harness.nextStarted().getStringExtra("sceneAction"));

        // With premium_time at zero and the flag still on, the benefits dialog opens instead.
        PreferenceStore.getInstance().putLong("premium_time", 0L);
        Dialog benefits = SparklyActiviy.openPremiumDialog(host, "match/filter", 7, null, null, "");
        assertTrue(benefits instanceof PremiumBenefitsDialog && benefits.isShowing());
        benefits.dismiss();

        // Turning the server flag off falls back to the legacy AlertDialog, which sets
        // AppInfo.premiumDialogShowing while it is up.
        MmkvStore.getInstance().putBoolean("enable_new_premium_page", false);
        AlertDialog legacy = (AlertDialog) SparklyActiviy.openPremiumDialog(host, "match/filter", 7, null, null, "");
        assertTrue(AppInfo.premiumDialogShowing);
        SparklyPopupView benefitsList = legacy.findViewById(R.id.popup_view);
        // The benefits list fills asynchronously, so the test waits for its five rows before
        // reading the button.
        Harness.await(() -> benefitsList.getChildCount() == 5);
        assertEquals("Purchase now", ((TextView) legacy.findViewById(R.id.tv_left)).getText().toString());
        // Closing the dialog clears the showing flag as well as dismissing it.
        legacy.findViewById(R.id.iv_premium_close).performClick();
        assertFalse(legacy.isShowing());
        assertFalse(AppInfo.premiumDialogShowing);
    }

    @Test
    public void legacyDialogNeedsTheAgreementAndAnUnpaidPurchaseOffersTheDiscount() {
        Activity host = signedInHost("15550007902");
        MmkvStore.getInstance().putBoolean("enable_new_premium_page", false);
        AlertDialog legacy = (AlertDialog) SparklyActiviy.openPremiumDialog(host, "match/filter", 7, null, null, "");
        SparklyPopupView benefitsList = legacy.findViewById(R.id.popup_view);
        Harness.await(() -> benefitsList.getChildCount() == 5);
        // Clearing the order id first means the "ord-" prefix checked later can only come from an
        // order created by the second tap.
        BillingManager.getInstance().setOrderId("");

        // Without the agreement, a purchase tap only animates the agreement layout and creates no
        // order.
        legacy.findViewById(R.id.tv_left).performClick();
        assertNotNull(legacy.findViewById(R.id.layout_agreement).getAnimation());
        assertEquals("", BillingManager.getInstance().getOrderId());
        // past RxView's one-second throttle, so that the next tap counts
        testsupport.ScreensAndStore.aSecondLater();

        legacy.findViewById(R.id.iv_discount_banner).performClick();
        legacy.findViewById(R.id.tv_left).performClick();
        // Play ends the purchase unpaid; the server answers the failure with its limited-time offer
        Harness.await(() -> posted.contains("discount true"));
        assertTrue(BillingManager.getInstance().getOrderId().startsWith("ord-"));
        // After the unpaid purchase, premium_time lies in the future, the legacy dialog is closed
        // and a LimitedTimeBenefitsDialog is the newest dialog, while the user is still not VIP.
        assertTrue(PreferenceStore.getInstance().getLong("premium_time", 0L) > System.currentTimeMillis());
        assertFalse(legacy.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LimitedTimeBenefitsDialog);
        assertFalse(UserSession.getInstance().isVip());
    }

    @Test
    public void benefitsDialogBuysAndThenOffersTheUpgrades() {
        testsupport.App.launch();
        Activity host = signedInHost("15550008001");
        // Zero premium_time keeps the router on the benefits dialog rather than the premium page.
        PreferenceStore.getInstance().putLong("premium_time", 0L);
        List<String> told = new ArrayList<>();
        PremiumBenefitsDialog dialog = (PremiumBenefitsDialog) SparklyActiviy.openPremiumDialog(host, "match/match_limit", 6,
                new SparklyActiviy.SparklyNumbersService() {
                    @Override
                    public void onPaySuccess() {
                        told.add("paid");
                    }
                }, null, "");
        RecyclerView plans = dialog.findViewById(R.id.mVipRecyclerView);
        // Plans load asynchronously; three plans mean the dialog is ready to buy.
        Harness.await(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        org.libpag.PAGView purchase = dialog.findViewById(R.id.pag_purchace);
        assertEquals(View.VISIBLE, purchase.getVisibility());
        // A non-subscriber sees the animated purchase button, drawn as a shape with its label, and
        // the text button tv_confirm stays hidden.
        assertEquals(List.of("shape", "Purchase Now"), testsupport.App.drawn(purchase));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_confirm).getVisibility());
        // Opening the dialog caches the premium data under its scene key.
        assertNotNull(UserSession.getInstance().getPremiumCache("match/match_limit"));

        // a store that pays: a test-only stand-in, with a token the backend issues for the order
        BillingClient.store = new StandInStore() {
            @Override
            public List<Purchase> purchases(String productType) {
                // No earlier purchases, so the buy starts from an unpaid account.
                return new ArrayList<>();
            }

            @Override
            public void buy(ProductDetails product, String offerToken, String accountId, PurchasesUpdatedListener reply) {
                try {
                    // The purchase token is issued for the order id the billing manager holds at
                    // that moment, so the backend can match the purchase to the order this tap
                    // created.
                    String token = Harness.backend().issuePurchaseToken(BillingManager.getInstance().getOrderId());
                    reply.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                            List.of(new Purchase("{\"purchaseToken\":\"" + token + "\"}", "")));
                } catch (Exception e) {
                    // buy declares no checked exceptions, so a backend failure is wrapped in an
                    // unchecked AssertionError.
                    throw new AssertionError(e);
                }
            }
        };
        purchase.performClick();
        // A paid purchase reaches both the callback handed to openPremiumDialog and the bus as
        // PaySuccessEvent, makes the user VIP and stores "first_pay_agreement".
        Harness.await(() -> told.contains("paid"));
        assertTrue(posted.contains("paid"));
        assertTrue(UserSession.getInstance().isVip());
        assertTrue(PreferenceStore.getInstance().getBoolean("first_pay_agreement", false));
        // Payment closes the dialog and clears AppInfo.isPremiumShowing.
        assertFalse(dialog.isShowing());
        assertFalse(AppInfo.isPremiumShowing);

        // a subscriber's button follows the first plan's level: the monthly plan is below the
        // yearly one just bought (the recommended plan), so it changes the plan
        PremiumBenefitsDialog again = (PremiumBenefitsDialog) SparklyActiviy.openPremiumDialog(host, "match/match_limit", 6, null, null, "");
        RecyclerView subscribed = again.findViewById(R.id.mVipRecyclerView);
        TextView button = again.findViewById(R.id.tv_confirm);
        // The subscriber's button shows only once the plans are bound, so the test waits for it to
        // become visible.
        Harness.await(() -> subscribed.getAdapter() != null && button.getVisibility() == View.VISIBLE);
        assertEquals("Change Plan", button.getText().toString());
        again.dismiss();
    }
}
