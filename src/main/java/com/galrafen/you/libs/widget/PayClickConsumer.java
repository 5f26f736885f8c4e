/*
 * Runs on each accepted buy-button click. Until the agreement flag is set it refuses to go on.
 * After that it shows a cancelable loading dialog, logs the click and queries the selected
 * subscription product, passing a new BillingPurchaseListener that carries on with the purchase.
 */
package com.galrafen.you.libs.widget;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import io.reactivex.rxjava3.functions.Consumer;

import com.sparkly.passionwaves.R;

import analytics.Analytics;
import analytics.EventNames;

import kotlin.Unit;

import app.util.AppUtils;
import app.util.LoadingDialogHelper;

class PayClickConsumer implements Consumer<Unit> {

    final PremiumPopupCallback owner;

    PayClickConsumer(PremiumPopupCallback owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Unit bean) throws Throwable {
        // The checkbox handler in PremiumPopupCallback flips toggleFlags[0]. While it is false,
        // the layout shakes and nothing is queried.
        if (!owner.toggleFlags[0]) {
            Animation animation = AnimationUtils.loadAnimation(owner.activity, R.anim.shake);
            owner.animatedLayout.startAnimation(animation);
            return;
        }
        if (AppUtils.isActivityAlive(owner.activity)) {
            LoadingDialogHelper.showCancelable(owner.activity);
        }
        if (owner.beans[0] != null && owner.adapters[0] != null) {
            Analytics.trackPurchaseClick("old", owner.beans[0].getIs_discounted(), owner.adapters[0].getSelectedItem().getProduct_id(), EventNames.INSTANCE.getSource(owner.eventPrefix), owner.source, owner.adapters[0].getSelectedItem().getPrice());
        }
        // adapters[0] is assigned before this consumer is subscribed, so a selected plan exists
        // here; "subs" queries it as a subscription product.
        owner.paymentFlow.queryProducts(new BillingPurchaseListener(PayClickConsumer.this), "subs", owner.adapters[0].getSelectedItem().getProduct_id());
    }
}
