/*
 * Drives one subscription purchase after the buy button is clicked. PayClickConsumer passes this
 * listener to the product query. onProductDetailsSus stores the first ProductDetails on the shared
 * PremiumPopupCallback and launches the purchase with this same listener, and onPurchasesUpdated
 * reports the result to the server through PaidCallback or PayFailedCallback. Every path reads
 * popup state through consumer.owner, so beans[0] and adapters[0] must already hold the loaded
 * popup data and the selected plan.
 */
package com.galrafen.you.libs.widget;

import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.payutil.bean.SparklyVideoplaySaved;

import java.util.List;

import analytics.Analytics;
import analytics.EventNames;

import payment.PurchaseListener;
import payment.BillingManager;

import app.util.AppUtils;
import app.util.EventLogger;
import app.util.LoadingDialogHelper;

class BillingPurchaseListener implements PurchaseListener{

    final PayClickConsumer consumer;

    BillingPurchaseListener(PayClickConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void forBuried(SparklyVideoplaySaved bean) {
        PurchaseListener.super.forBuried(bean);
        // Analytics needs both the parsed popup bean and the pricing adapter, so it is skipped
        // until PremiumPopupCallback has filled beans[0] and adapters[0]; the order price and id
        // come from the bean passed in.
        if (consumer.owner.beans[0] != null && consumer.owner.adapters[0] != null) {
            Analytics.trackOrderCreate("old", consumer.owner.beans[0].isIs_discounted(), consumer.owner.adapters[0].getSelectedItem().getProduct_id(), EventNames.INSTANCE.getSource(consumer.owner.eventPrefix), consumer.owner.source, bean.price, bean.getId());
        }
    }

    @Override
    public void onProductDetailsSus(List<ProductDetails> detailsList) {
        PurchaseListener.super.onProductDetailsSus(detailsList);
        if (detailsList != null && detailsList.size() > 0) {
            // Only the first returned ProductDetails is used. It is kept on the owner so
            // PayFailedCallback can later pass it to the discount dialogs.
            consumer.owner.productDetails = detailsList.get(0);
            // The purchase tag is the event prefix, then "/vip/", then the selected plan's
            // category, so prefix "home" and category "month" give "home/vip/month". This listener
            // is passed again so the purchase result comes back to onPurchasesUpdated.
            consumer.owner.paymentFlow.purchase(this, consumer.owner.activity, consumer.owner.productDetails, 0, consumer.owner.eventPrefix + "/vip/" + consumer.owner.adapters[0].getSelectedItem().getCategory(), consumer.owner.source, consumer.owner.adapters[0].getSelectedItem().getIs_discounted(), consumer.owner.adapters[0].getSelectedItem().getOffer_id());
        } else {
            // A null or empty list means the product cannot be offered. The message is posted to
            // the UI thread only while the activity is alive, but the loading dialog opened on
            // click is closed in both cases.
            if (AppUtils.isActivityAlive(consumer.owner.activity)) {
                consumer.owner.activity.runOnUiThread(new ProductUnavailableTask(this));
            }
            LoadingDialogHelper.dismiss();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        PurchaseListener.super.onPurchasesUpdated(result, purchases);
        if (consumer.owner.beans[0] != null && consumer.owner.adapters[0] != null) {
            Analytics.trackPayResult("old", consumer.owner.beans[0].isIs_discounted(), consumer.owner.adapters[0].getSelectedItem().getProduct_id(), EventNames.INSTANCE.getSource(consumer.owner.eventPrefix), consumer.owner.source, BillingManager.getInstance().getMode(), BillingManager.getInstance().getProductId(), result.getResponseCode() == 0 ? "支付成功" : "支付失败", EventNames.INSTANCE.getFailReason(result.getResponseCode()));
        }
        //支付结果错误时通知后台
        if (result.getResponseCode() != 0) {
            // The failure report is sent only when getProductId() is non-empty. That value goes
            // out as order_id, with an empty purchase token and the response code in the reason.
            if (!TextUtils.isEmpty(BillingManager.getInstance().getProductId())) {
                ApiClient.post("v2/orders/pay_failed", new PayFailedCallback(this), "order_id", BillingManager.getInstance().getProductId(), "purchase_token", "", "reason", "pull up the payment after:" + result.getResponseCode());
            }
        }
        // In Play Billing, 0 is OK and 1 is USER_CANCELED. Both codes take the confirmation path,
        // so code 1 sends a pay_failed report above and also a paid report here when purchases are
        // present.
        if (result.getResponseCode() == 0
                || result.getResponseCode() == 1) {
            if (purchases == null || purchases.size() == 0) {
                return;
            }
            if (AppUtils.isActivityAlive(consumer.owner.activity)) {
                LoadingDialogHelper.showLoadingFor(consumer.owner.activity);
            }
            // The token of the last purchase in the list is confirmed. PaidCallback closes the
            // loading dialog shown above on each of its outcomes.
            ApiClient.post("v2/orders/paid", new PaidCallback(this), "order_id", BillingManager.getInstance().getProductId(), "purchase_token", purchases.get(purchases.size() - 1).getPurchaseToken(), "reason", "");
        } else {
            // Any other code logs the popup event and opens the support dialog, whose buttons
            // PayFailedPopupListener handles.
            EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(),"pay_failed_popup_show");
            AppDialogKtHelperKt.createSupportDialog(consumer.owner.activity,new PayFailedPopupListener(this));
            // -1 is SERVICE_DISCONNECTED, so the billing client is initialized again for the next
            // attempt, but only while the activity is alive.
            if (result.getResponseCode() == -1) {
                if (AppUtils.isActivityAlive(consumer.owner.activity)) {
                    BillingManager.getInstance().initialize(consumer.owner.activity, null);
                }
            }
        }
    }
}
