// Not part of Google Play Billing: the one seam of the billing stand-in (see BillingClient).
// The store answers what Google Play would: the purchases the user owns, and how a launched
// purchase ends. BillingClient.store holds the store in use; its default, UNPAID, owns nothing
// and ends every purchase USER_CANCELED with no purchase. A test may install its own store
// (and put UNPAID back afterwards); nothing outside the tests makes a purchase succeed.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public interface StandInStore {

    /** The purchases the user owns of this product type ("inapp" or "subs"). */
    List<Purchase> purchases(String productType);

    /**
     * Ends a purchase launched for product: offerToken is the chosen subscription offer (null for a
     * one-time product), obfuscatedAccountId what the flow was given (may be null). Tell reply
     * once, with the result and the purchases made (null when none).
     */
    void buy(ProductDetails product, String offerToken, String obfuscatedAccountId, PurchasesUpdatedListener reply);

    StandInStore UNPAID = new StandInStore() {
        @Override
        public List<Purchase> purchases(String productType) {
            return new ArrayList<>();
        }

        @Override
        public void buy(ProductDetails product, String offerToken, String obfuscatedAccountId, PurchasesUpdatedListener reply) {
            reply.onPurchasesUpdated(BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED)
                    .setDebugMessage("Nothing can be paid here: the purchase ended unpaid.").build(), null);
        }
    };
}
