/*
 * Robolectric tests of the premium page that drive it through its router path, the billing manager
 * and the event bus. Each test signs in a member, opens the page with openPage and taps plans and
 * the buy button. It then checks the order id and amount recorded by the billing manager, the
 * dialogs shown, the stored preferences and the events collected in posted. setUp waits for
 * billing to be ready before registering this instance on the default EventBus. tearDown
 * unregisters it, closes screens and clears the offer and agreement keys, so no test inherits
 * another's offer or agreement state.
 */
package com.norrero.moon.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.billingclient.api.BillingClient;
import com.galrafen.you.libs.dialog.LimitedTimeBenefitsDialog;
import com.sparkly.passionwaves.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.PreferenceStore;
import core.UserSession;
import events.DiscountEvent;
import events.PaySuccessEvent;
import payment.BillingManager;
import testsupport.ScreensAndStore;
import testsupport.Harness;
import testsupport.App;

/**
 * The premium page: plans and benefits, the agreement box, a purchase that ends unpaid and
 * the limited-time offer that follows it, managing the subscription in Play.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumPageTest {
    /**
     * Events seen by the two subscribers, as strings in arrival order. Tests compare it with exact
     * lists, so it must hold only events posted while this instance is registered.
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onDiscount(DiscountEvent event) {
        // Records the timer flag, so a test can tell an offer that counts down (true) from one
        // that is cleared (false).
        posted.add("discount " + event.isShowTimer());
    }

    @Subscribe
    public void onPaid(PaySuccessEvent event) {
        posted.add("paid");
    }

    @Before
    public void setUp() {
        App.start();
        BillingManager.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
        // Opening the page loads plans through billing, so the test waits here rather than letting
        // openPage race the connection.
        Harness.await(() -> BillingManager.getInstance().isReady());
        // Registration comes after the setup steps, so only events posted from the test body reach
        // posted.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this finished test instance off the shared default bus.
        EventBus.getDefault().unregister(this);
        ScreensAndStore.closeAll();
        testsupport.App.forgetServerSettings();
        // premium_time holds the offer's end time in milliseconds. Removing it keeps the next test
        // at regular prices unless that test sets it itself.
        PreferenceStore.getInstance().remove("premium_time");
        PreferenceStore.getInstance().remove("first_pay_agreement");
    }

    /** The page as the profile tab's premium card opens it, its plans loaded. */
    private static SparklyFacebookActivity openPage() {
        // The first test reads this sceneAction back from the page, proving the extra reaches the
        // activity.
        ARouter.getInstance().build("/me/premium_activity").withString("sceneAction", "boost/select_product").navigation();
        // The cast fails if the route started any activity other than the premium page.
        SparklyFacebookActivity page = (SparklyFacebookActivity) ScreensAndStore.startNext();
        RecyclerView plans = page.findViewById(R.id.rv_price);
        // The plans and the button text appear after the activity itself, so the page is returned
        // only when both are filled.
        App.awaitTime(() -> plans.getAdapter().getItemCount() > 0 && text(page, R.id.tv_purchase).length() > 0);
        return page;
    }

    private static String text(SparklyFacebookActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** A tap on the buy button, which takes one tap a second. */
    private static void buy(SparklyFacebookActivity page) {
        // The clock is advanced a second first, so this tap is not swallowed by coming too soon
        // after an earlier one.
        ScreensAndStore.aSecondLater();
        page.findViewById(R.id.ll_bottom).performClick();
    }

    @Test
    public void theAgreementComesFirstAndAPurchaseEndsUnpaidWithTheOfferAfterIt() {
        // launch returns the base address of the server's pages. The agreement link below is that
        // base plus "payment".
        String pages = App.launch();
        App.member("15550010001", "Nina", "female");
        // The order id is cleared so that, after the tap without agreement, an id still empty
        // proves no order was made.
        BillingManager.getInstance().setOrderId("");
        SparklyFacebookActivity page = openPage();
        assertEquals("boost/select_product", page.sceneAction);
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.rv_price)).getAdapter().getItemCount());
        assertEquals("Enjoy 5 premium benefits", text(page, R.id.tv_benefits_title));
        assertEquals(5, ((RecyclerView) page.findViewById(R.id.rv_me_privilege)).getAdapter().getItemCount());
        // a newcomer's welcome offer: the yearly plan, recommended, at its offer price
        assertEquals("US$83.99 Purchase now", text(page, R.id.tv_purchase));
        assertEquals(View.VISIBLE, page.findViewById(R.id.discount_label).getVisibility());

        // not agreed yet: the page shakes the agreement box, no order is made
        page.findViewById(R.id.ll_bottom).performClick();
        assertTrue(page.findViewById(R.id.agreement_layout).getAnimation() != null);
        // Idling lets any queued purchase work run, so an order started in spite of the missing
        // agreement would show as a non-empty id.
        App.idle();
        assertEquals("", BillingManager.getInstance().getOrderId());

        page.findViewById(R.id.tv_agreement).performClick();
        assertEquals(pages + "payment", Harness.nextStarted().getStringExtra("url"));
        page.findViewById(R.id.iv_agreement_check).performClick();
        buy(page);
        // The offer dialog appears only after Play's flow ends unpaid and the server answers, so
        // the test waits for it.
        App.awaitTime(() -> ShadowDialog.getLatestDialog() instanceof LimitedTimeBenefitsDialog);
        // the order was the yearly plan at its offer price (in cents)
        assertEquals(8399, BillingManager.getInstance().getMode());
        // Play's window ended unpaid: the server heard of the failure and offers the discount
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(App.texts(offer.getWindow().getDecorView()).contains("Limited-time special"));
        // premium_time now holds a future end time. theOfferEndsWithItsCountdown sets the same key
        // by hand to start from this state.
        long offerEnds = PreferenceStore.getInstance().getLong("premium_time", 0L);
        assertTrue(offerEnds > System.currentTimeMillis());
        // Exactly one event arrived, the discount with its timer on, and no payment event.
        assertEquals(Collections.singletonList("discount true"), posted);
        // The countdown is two digits each for hours, minutes and seconds, e.g. 23:59:58.
        assertTrue(text(page, R.id.countdown_view).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertFalse(UserSession.getInstance().isVip());

        // the offer is on the plan whose purchase failed: its button buys the yearly plan's offer
        String failed = BillingManager.getInstance().getOrderId();
        offer.findViewById(R.id.iv_check).performClick();
        // The dialog's purchase tap follows the page's buy tap, so the clock moves a second to
        // keep the one-tap-a-second rule from ignoring it.
        ScreensAndStore.aSecondLater();
        offer.findViewById(R.id.tv_dialog_purchase).performClick();
        App.awaitTime(() -> !failed.equals(BillingManager.getInstance().getOrderId()));
        assertEquals(8399, BillingManager.getInstance().getMode());

        page.finish();
        // The page finishes with result code -101 after this flow.
        assertEquals(-101, shadowOf(page).getResultCode());
    }

    @Test
    public void theOfferEndsWithItsCountdown() {
        App.member("15550010004", "Rita", "female");
        // The end time is 2.5 seconds ahead: enough for the page to open with the countdown
        // showing, short enough for awaitTime to see it run out.
        PreferenceStore.getInstance().putLong("premium_time", System.currentTimeMillis() + 2500);
        SparklyFacebookActivity page = openPage();
        View countdown = page.findViewById(R.id.countdown_view);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        App.awaitTime(() -> countdown.getVisibility() == View.GONE);
        assertTrue(App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The limited-time special has ended."));
        // The page resets the key to 0 rather than removing it. A removed key would read as the
        // default -1 here.
        assertEquals(0L, PreferenceStore.getInstance().getLong("premium_time", -1L));
        // back to the regular prices
        assertEquals(View.GONE, page.findViewById(R.id.tv_origin_price).getVisibility());
        // The regular price replaces the offer price of US$83.99 seen in the first test.
        assertEquals("US$119.99 Purchase now", text(page, R.id.tv_purchase));
    }

    @Test
    public void aStoreThatPaysUnlocksPremium() {
        App.member("15550010002", "Olga", "female");
        // The store is swapped for one that pays and holds no earlier purchases.
        BillingClient.store = ScreensAndStore.store(new ArrayList<>(), true);
        SparklyFacebookActivity page = openPage();
        page.findViewById(R.id.iv_agreement_check).performClick();
        buy(page);
        // Payment is detected by the PaySuccessEvent that onPaid records.
        App.awaitTime(() -> posted.contains("paid"));
        assertTrue(UserSession.getInstance().isVip());
        // The server's record is checked as well as the local session.
        assertTrue(App.call(false, "v1/privileges").getBooleanValue("vip"));
        // A paid purchase after agreeing stores first_pay_agreement, which is what hides the box
        // on later opens.
        assertTrue(PreferenceStore.getInstance().getBoolean("first_pay_agreement", false));
        // Paying sets the offer end time to 0 and posts a discount event with the timer off.
        assertEquals(0L, PreferenceStore.getInstance().getLong("premium_time", -1L));
        assertTrue(posted.contains("discount false"));
        // the plan bought is the one held now: the button offers to unsubscribe
        App.awaitTime(() -> "Unsubscribe".equals(text(page, R.id.tv_purchase)));

        // agreed once: the box is gone for good
        SparklyFacebookActivity again = openPage();
        assertEquals(View.GONE, again.findViewById(R.id.agreement_layout).getVisibility());
    }

    @Test
    public void aSubscriberChangesPlanOrManagesTheSubscriptionInPlay() {
        App.member("15550010003", "Pia", "female");
        App.premium();
        // Play holds the subscription; what is bought here ends unpaid
        BillingClient.store = ScreensAndStore.store(Collections.singletonList(ScreensAndStore.purchase(null, "", true)), false);
        BillingManager.getInstance().setOrderId("");
        SparklyFacebookActivity page = openPage();
        assertEquals("Monthly subscribed", text(page, R.id.tv_subscription_state));
        // The plan selected on opening is not the held one, so the button offers an update at that
        // plan's price.
        assertEquals("US$119.99 Update", text(page, R.id.tv_purchase));

        // another plan: the change is confirmed first, then bought in place of the one held
        page.findViewById(R.id.iv_agreement_check).performClick();
        buy(page);
        Dialog change = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.purchase_new_subscription), ((TextView) change.findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals("Purchase", ((TextView) change.findViewById(R.id.tv_right)).getText().toString());
        change.findViewById(R.id.tv_right).performClick();
        // A non-empty id shows the change order was placed after the confirmation. 11999 is the
        // price in cents, US$119.99 as on the button.
        App.awaitTime(() -> !BillingManager.getInstance().getOrderId().isEmpty());
        assertEquals(11999, BillingManager.getInstance().getMode());

        // the plan held: unsubscribing happens in Play's subscriptions page
        RecyclerView plans = page.findViewById(R.id.rv_price);
        // Measuring and laying out the list makes it create view holders. Without this,
        // findViewHolderForAdapterPosition returns null.
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 400);
        // Position 0 is the held plan, which turns the button into Unsubscribe.
        plans.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Unsubscribe", text(page, R.id.tv_purchase));
        page.findViewById(R.id.ll_bottom).performClick();
        // Confirming with no Play Store installed ends in a message and starts no activity, as the
        // assertion below checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        App.awaitTime(() -> ShadowDialog.getLatestDialog() != null && App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please install GooglePlay first"));
        assertNull(shadowOf(page).getNextStartedActivity());

        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        // Registering the Play package in the shadow package manager makes the page's Play check
        // succeed on the next try.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
        page.findViewById(R.id.ll_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // The subscriptions intent is started after the confirmation, so the test waits for it to
        // appear.
        App.awaitTime(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent subscriptions = shadowOf(page).getNextStartedActivity();
        assertEquals("https://play.google.com/store/account/subscriptions", subscriptions.getDataString());
        assertEquals("com.android.vending", subscriptions.getPackage());
    }
}
