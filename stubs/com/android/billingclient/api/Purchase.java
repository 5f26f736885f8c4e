// Stand-in for Google Play Billing's Purchase (billing 7.1.1): a purchase read from Play's JSON
// purchase data. The stand-in's own store never makes one; a test's store may.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getPurchaseToken() {
        return parsedJson.optString("token", parsedJson.optString("purchaseToken"));
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged", true);
    }

    /** Null when the purchase was made without an account id. */
    public AccountIdentifiers getAccountIdentifiers() {
        String accountId = parsedJson.optString("obfuscatedAccountId", null);
        return accountId == null ? null : new AccountIdentifiers(accountId);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
