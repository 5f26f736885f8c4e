/*
 * Shows the product-unavailable message on the listener's activity; BillingPurchaseListener posts
 * it to the UI thread when the product query returns nothing.
 */
package com.galrafen.you.libs.widget;

import app.util.MessageDialog;

class ProductUnavailableTask implements Runnable {

    final BillingPurchaseListener listener;

    ProductUnavailableTask(BillingPurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        new MessageDialog(listener.consumer.owner.activity,"Sorry,this product is not available in your area",2).show();
    }
}
