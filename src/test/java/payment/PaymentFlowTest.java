package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galrafen.you.libs.payutil.bean.SparklyVideoplaySaved;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.util.MmkvStore;
import testsupport.Harness;

/** The billing core: a server order, then Play's purchase window, which ends unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {
    /**
     * One Heard is reused across purchases in a test, so its fields hold the latest callback of
     * each kind.
     */
    static class Heard implements PurchaseListener {
        List<ProductDetails> details;
        SparklyVideoplaySaved order;
        BillingResult result;

        @Override
        public void onProductDetailsSus(List<ProductDetails> list) {
            details = list;
        }

        @Override
        public void forBuried(SparklyVideoplaySaved saved) {
            order = saved;
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            result = billingResult;
        }
    }

    /**
     * The query is for "subs" only. The list is awaited as non-null and its first element taken,
     * so an empty list would fail here with an index error.
     */
    private static ProductDetails details(PaymentFlow flow, String productId) {
        Heard heard = new Heard();
        flow.queryProducts(heard, "subs", productId);
        Harness.await(() -> heard.details != null);
        return heard.details.get(0);
    }

    @Test
    public void anOrderIsCreatedThenThePurchaseEndsUnpaid() {
        Harness.signIn("15550008401");
        BillingManager.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
        // The purchase must not begin until the billing connection reports ready.
        Harness.await(() -> BillingManager.getInstance().isReady());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentFlow flow = new PaymentFlow();

        Heard heard = new Heard();
        flow.purchase(heard, host, details(flow, "premium_monthly"), 0, "match/filter/vip/monthly", "", false, "premium_monthly-base");
        // The result is the last callback awaited. The order checked next was recorded earlier by
        // forBuried, the only place order is set.
        Harness.await(() -> heard.result != null);
        assertTrue(heard.order.getId().startsWith("ord-"));
        assertEquals(2999, heard.order.price);
        assertEquals(heard.order.getId(), BillingManager.getInstance().getOrderId());
        // The default store answers every purchase as cancelled, so no payment follows.
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, heard.result.getResponseCode());
        // the product query kept Play's currency for the price requests
        assertEquals("USD", MmkvStore.getInstance().getString("local_price_code", ""));
    }

    @Test
    public void noOrderWithoutAProductOrWhenTheServerRefusesIt() {
        Harness.signIn("15550008402");
        BillingManager.getInstance().initialize(RuntimeEnvironment.getApplication(), null);
        Harness.await(() -> BillingManager.getInstance().isReady());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentFlow flow = new PaymentFlow();
        // BillingManager is a singleton shared across tests; clearing the order id first makes the
        // final "" check prove the refused purchase stored none.
        BillingManager.getInstance().setOrderId("");

        Heard heard = new Heard();
        flow.purchase(heard, host, null, 0, "match/filter/vip/monthly", "", false, "");
        // Checked at once without waiting: with null details the flow records no order.
        assertNull(heard.order);

        // Play knows the product, the server does not sell it: its message shows, no window opens
        flow.purchase(heard, host, details(flow, "retired_plan"), 0, "match/filter/vip/monthly", "", false, "retired_plan-base");
        // The refusal comes back from the server asynchronously, so its toast is awaited before
        // the text is compared.
        Harness.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This product is not available.", ShadowToast.getTextOfLatestToast());
        assertNull(heard.order);
        assertEquals("", BillingManager.getInstance().getOrderId());
    }
}
