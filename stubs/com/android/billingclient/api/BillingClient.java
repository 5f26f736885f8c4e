// Stand-in for Google Play Billing's BillingClient (billing 7.1.1). The store can't be had here,
// so this client answers unpaid: it connects, gives product details for the ids asked (prices
// from StandInCatalog), and asks BillingClient.store for purchases and for the end of a launched
// purchase. The default store (StandInStore.UNPAID) owns nothing and ends every purchase
// USER_CANCELED with no purchase; only a test may install another store. As with the real
// client, results reach the listeners later, posted to the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** The store behind every client. StandInStore.UNPAID unless a test installs its own. */
    public static StandInStore store = StandInStore.UNPAID;

    /**
     * Only four response codes are defined in this stub, while Play Billing's BillingResponseCode
     * has more, such as ITEM_ALREADY_OWNED and ITEM_UNAVAILABLE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTED = 1;
    private static final int CLOSED = 2;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int state = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Deprecated in 7.x for enablePendingPurchases(PendingPurchasesParams); nothing is pending here. */
        @Deprecated
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Only the context and the listener are checked here, unlike Play Billing's build(), which
         * also throws IllegalArgumentException when pending purchases were not enabled.
         */
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            if (state == CLOSED) {
                listener.onBillingSetupFinished(result(BillingResponseCode.SERVICE_DISCONNECTED,
                        "Client was already closed and can't be reused."));
                return;
            }
            state = CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    /**
     * Only the state changes here: onBillingServiceDisconnected is never called by this stub,
     * while Play Billing calls it when its service connection is lost.
     */
    public void endConnection() {
        state = CLOSED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!isReady()) {
            post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = StandInCatalog.details(product.productId, product.productType);
            if (details != null) {
                found.add(details);
            }
        }
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!isReady()) {
            post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        post(() -> {
            List<Purchase> owned = store.purchases(params.productType);
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""),
                    owned == null ? new ArrayList<>() : new ArrayList<>(owned));
        });
    }

    /**
     * Answers at once whether the purchase window opened; how the purchase ends reaches the
     * PurchasesUpdatedListener later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity argument is never read in this stub, while Play Billing uses it to open the
        // purchase screen.
        if (!isReady()) {
            return disconnected();
        }
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        ProductDetails product = item.productDetails;
        String offerToken = null;
        if (product.getSubscriptionOfferDetails() != null) {
            for (ProductDetails.SubscriptionOfferDetails offer : product.getSubscriptionOfferDetails()) {
                if (offer.getOfferToken().equals(item.offerToken)) {
                    offerToken = item.offerToken;
                }
            }
            if (offerToken == null) {
                return result(BillingResponseCode.DEVELOPER_ERROR, "The offer token is not one of this subscription's offers.");
            }
        }
        // Only the old purchase token is checked here, and subscriptionReplacementMode is never
        // read, while Play Billing applies that mode when it replaces the subscription.
        if (params.subscriptionUpdateParams != null && !owns(params.subscriptionUpdateParams.oldPurchaseToken)) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "The subscription to replace is not owned.");
        }
        String token = offerToken;
        PurchasesUpdatedListener reply = (billingResult, purchases) ->
                post(() -> purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases));
        post(() -> store.buy(product, token, params.obfuscatedAccountId, reply));
        return result(BillingResponseCode.OK, "");
    }

    private static boolean owns(String purchaseToken) {
        List<Purchase> owned = store.purchases(ProductType.SUBS);
        if (owned != null) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }
}
