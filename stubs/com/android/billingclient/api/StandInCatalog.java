// Not part of Google Play Billing: the price table of the billing stand-in (see BillingClient),
// in place of the products Google Play would answer with. The ids and prices are those of the
// backend stand-in's catalogue (stubs/backend/Catalog.java); an id not in the table gets a plain
// default price. Subscriptions have a base plan "<id>-base" and a discount offer
// "<id>-offer30" (30% off the first period), the offer ids the backend hands the app.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StandInCatalog {
    static final String CURRENCY = "USD";
    static final int DEFAULT_CENTS = 499;
    static final int DISCOUNT_PERCENT = 30;

    private record Row(String productType, int cents) {
    }

    private static final Map<String, Row> ROWS = new HashMap<>();

    static {
        put("premium_monthly", "subs", 2999);
        put("premium_quarterly", "subs", 5999);
        put("premium_yearly", "subs", 11999);
        put("unlock_photo_3", "inapp", 499);
        put("unlock_photo_10", "inapp", 1299);
        put("unlock_video_3", "inapp", 699);
        put("unlock_video_10", "inapp", 1799);
        put("flash_chat_3", "inapp", 599);
        put("flash_chat_10", "inapp", 1499);
        put("unlock_wlm_3", "inapp", 399);
        put("unlock_wlm_10", "inapp", 999);
    }

    private StandInCatalog() {
    }

    private static void put(String productId, String productType, int cents) {
        ROWS.put(productId, new Row(productType, cents));
    }

    /** The details of one product asked for with this type; null when Play would leave it out. */
    static ProductDetails details(String productId, String productType) {
        Row row = ROWS.get(productId);
        if (row != null && !row.productType().equals(productType)) {
            return null;
        }
        int cents = row == null ? DEFAULT_CENTS : row.cents();
        if (BillingClient.ProductType.INAPP.equals(productType)) {
            return new ProductDetails(productId, productType,
                    new ProductDetails.OneTimePurchaseOfferDetails(formatted(cents), cents * 10_000L, CURRENCY), null);
        }
        if (!BillingClient.ProductType.SUBS.equals(productType)) {
            return null;
        }
        String basePlanId = productId + "-base";
        String offerId = productId + "-offer" + DISCOUNT_PERCENT;
        ProductDetails.PricingPhase full = phase(cents);
        List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
        offers.add(new ProductDetails.SubscriptionOfferDetails(basePlanId, null,
                offerToken(productId, basePlanId, ""), List.of(full)));
        offers.add(new ProductDetails.SubscriptionOfferDetails(basePlanId, offerId,
                offerToken(productId, basePlanId, offerId), List.of(phase(cents * (100 - DISCOUNT_PERCENT) / 100), full)));
        return new ProductDetails(productId, productType, null, offers);
    }

    private static ProductDetails.PricingPhase phase(int cents) {
        return new ProductDetails.PricingPhase(formatted(cents), cents * 10_000L, CURRENCY);
    }

    private static String formatted(int cents) {
        return String.format(Locale.US, "$%.2f", cents / 100.0);
    }

    private static String offerToken(String productId, String basePlanId, String offerId) {
        return "offer:" + productId + ":" + basePlanId + ":" + offerId;
    }
}
