// Stand-in for Google Play Billing's PurchasesUpdatedListener (billing 7.1.1): told how a launched
// purchase ended; purchases is null when none was made.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
