/*
 * Runs the limited-time offers end to end against the test backend. A failed-payment report opens
 * a discount for the user, billing is started and the monthly subscription is fetched, and then
 * the three offer dialogs are shown with that product. RxJava's computation scheduler is swapped
 * for a TestScheduler, so the countdowns move only when the test advances clock. The @After hook
 * restores the real schedulers and drops the server settings the launch loaded. premium_time puts
 * the offer's end 20 seconds ahead, which drives both the countdown text and the closing of the
 * dialogs.
 */
package com.galrafen.you.libs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.ProductDetails;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.norrero.moon.main.WebActivity;
import com.sparkly.passionwaves.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.util.MmkvStore;
import app.util.PreferenceStore;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import payment.BillingManager;
import payment.PaymentFlow;
import payment.PurchaseListener;
import testsupport.Harness;

/** The limited-time offers: each variant's dialog, its countdown and its agreement gate. */
@RunWith(RobolectricTestRunner.class)
public class DiscountOffersTest {
    /**
     * Virtual time: work scheduled on it runs only when advanceTimeBy is called.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void realClock() {
        RxJavaPlugins.reset();
        testsupport.App.forgetServerSettings();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void offersShowTheDiscountCountDownAndNeedTheAgreement() {
        // launch returns the base address of the app's web pages, which the agreement check
        // appends "payment" to.
        String pages = testsupport.App.launch();
        Harness.signIn("15550008301");
        // a failed payment opens the user's limited-time offer on the server
        AtomicReference<JSONObject> failed = new AtomicReference<>();
        // The server reply to this failed-payment report must carry pop_discount true, which is
        // checked below.
        ApiClient.post("v2/orders/pay_failed", new DefaultApiObserver<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                failed.set(data);
            }
        }, "order_id", "", "purchase_token", "", "reason", "pull up the payment after:6");
        Harness.await(() -> failed.get() != null);
        assertTrue(failed.get().getBooleanValue("pop_discount"));
        // Billing connects asynchronously, so the test waits for isReady before querying products.
        BillingManager.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
        Harness.await(() -> BillingManager.getInstance().isReady());
        AtomicReference<ProductDetails> monthly = new AtomicReference<>();
        new PaymentFlow().queryProducts(new PurchaseListener() {
            @Override
            public void onProductDetailsSus(List<ProductDetails> list) {
                // Only the first product details for the "subs" query of "premium_monthly" are
                // kept and passed to every dialog.
                monthly.set(list.get(0));
            }
        }, "subs", "premium_monthly");
        Harness.await(() -> monthly.get() != null);

        // The handler is installed after setup and before any dialog exists, so every countdown
        // built below ticks on clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The offer's end is 20,000 ms past the current wall time.
        PreferenceStore.getInstance().putLong("premium_time", System.currentTimeMillis() + 20_000);
        Harness.routeFromThisApp();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog[] offers = {new LimitedTimeBenefitsDialog("match/filter/vip_discount", host, monthly.get()),
                new RGLimited("match/filter/vip_discount", host, monthly.get()),
                new SparklyPlus("match/filter/vip_discount", host, monthly.get())};
        for (AlertDialog offer : offers) {
            offer.show();
            // Prices fill in asynchronously, so each dialog is polled. Each shows the discounted
            // monthly price and the original price struck through.
            Harness.await(() -> text(offer, R.id.tv_dialog_money).length() > 0);
            assertEquals("US$20.99", text(offer, R.id.tv_dialog_money));
            assertEquals("/month", text(offer, R.id.tv_dialog_cycle));
            assertEquals("US$29.99 per month", text(offer, R.id.tv_origin_price));
            TextView origin = offer.findViewById(R.id.tv_origin_price);
            assertTrue((origin.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        }
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // the seconds left, less the tick: from 20 s ahead, 18 or a little less
        assertTrue(text(offers[0], R.id.countdown_view).matches("00:00:1[0-8]"));

        // no purchase before the agreement is ticked: the hint shakes instead
        LimitedTimeBenefitsDialog offer = (LimitedTimeBenefitsDialog) offers[0];
        // Emptying the order id lets a started purchase be detected.
        BillingManager.getInstance().setOrderId("");
        offer.findViewById(R.id.tv_dialog_purchase).performClick();
        // Without the tick, the purchase press only starts an animation on the hint and leaves the
        // order id empty.
        assertNotNull(offer.findViewById(R.id.tv_purchase_hint).getAnimation());
        assertEquals("", BillingManager.getInstance().getOrderId());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        offer.findViewById(R.id.iv_check).performClick();
        // Once iv_check is ticked, the same press starts a purchase, and the test waits for an
        // order id with the "ord-" prefix.
        offer.findViewById(R.id.tv_dialog_purchase).performClick();
        Harness.await(() -> BillingManager.getInstance().getOrderId().startsWith("ord-"));

        // the agreement opens in the app's web page screen
        offer.findViewById(R.id.tv_agreement).performClick();
        // The agreement press starts an intent, which is then run in WebActivity to read the
        // address it loads.
        Intent page = Harness.nextStarted();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(pages + "payment", shadowOf(view).getLastLoadedUrl());

        // the offer ends with the countdown
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offers[1].isShowing());
        assertFalse(offers[2].isShowing());
        // The other two dialogs close, and a toast says the offer has ended.
        assertEquals("The limited-time special has ended.", ShadowToast.getTextOfLatestToast());
    }
}
