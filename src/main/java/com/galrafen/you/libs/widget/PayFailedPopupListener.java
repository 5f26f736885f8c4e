/*
 * Handles the support dialog shown after a failed purchase. Both buttons log a click event, and
 * the right button also clicks the buy button, which runs PayClickConsumer again under its
 * one-second throttle and checkbox rule.
 */
package com.galrafen.you.libs.widget;

import com.galrafen.you.libs.base.SparklyLonglashes;

import app.util.EventLogger;

class PayFailedPopupListener extends DialogButtonCallback {

    final BillingPurchaseListener listener;

    PayFailedPopupListener(BillingPurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLeftBack() {
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(),"click_popup_abandon");
    }

    @Override
    public void onRightBack() {
        EventLogger.Companion.trackEvent(SparklyLonglashes.getInstance().getContext(),"click_popup_tia");
        listener.consumer.owner.buyButton.performClick();
    }
}
