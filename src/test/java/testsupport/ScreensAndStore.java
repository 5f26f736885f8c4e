package testsupport;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.StandInStore;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Screens started from the Intents the app sends, all closed after; a store that pays. */
public final class ScreensAndStore {
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private ScreensAndStore() {
    }

    /** The next Activity the app started, now running. */
    public static Activity startNext() {
        Intent intent = Harness.nextStarted();
        assertNotNull("no Activity was started", intent);
        return start(intent);
    }

    public static Activity start(Intent intent) {
        ActivityController<? extends Activity> controller = App.build(intent);
        started.add(controller);
        App.idle();
        return controller.get();
    }

    /** A real second passes: buttons that take one tap a second go by RxJava's clock, not Robolectric's. */
    public static void aSecondLater() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps a controller the test built itself, to be closed with the rest. */
    public static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /**
     * Every Activity started through here goes away, newest first, once the answers they wait for
     * are in (as App.close), with the dialogs left up; the billing store is unpaid again.
     */
    public static void closeAll() {
        App.runFor(1000);
        App.destroyAll(started);
        BillingClient.store = StandInStore.UNPAID;
        App.closeWindows();
    }

    /**
     * A store owning these subscriptions; a purchase made in it is paid (pays) with a token the
     * backend stand-in issued for the server's order (whose id the flow keeps in BillingManager),
     * or ends unpaid like the default store's.
     */
    public static StandInStore store(List<Purchase> subscriptions, boolean pays) {
        return new StandInStore() {
            @Override
            public List<Purchase> purchases(String productType) {
                return "subs".equals(productType) ? subscriptions : new ArrayList<>();
            }

            @Override
            public void buy(ProductDetails product, String offerToken, String accountId, PurchasesUpdatedListener reply) {
                if (!pays) {
                    StandInStore.UNPAID.buy(product, offerToken, accountId, reply);
                    return;
                }
                Purchase purchase = purchase(payment.BillingManager.getInstance().getOrderId(), accountId, true);
                reply.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                        Collections.singletonList(purchase));
            }
        };
    }

    /** Play's purchase of the server's order, paid with a token issued for it, made under accountId. */
    public static Purchase purchase(String orderId, String accountId, boolean acknowledged) {
        try {
            String token = orderId == null ? "pt-unknown" : Harness.backend().issuePurchaseToken(orderId);
            return new Purchase(new org.json.JSONObject().put("purchaseToken", token).put("obfuscatedAccountId", accountId)
                    .put("acknowledged", acknowledged).toString(), "");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }
}
