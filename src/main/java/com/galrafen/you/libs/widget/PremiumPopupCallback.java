/*
 * Fills the premium popup from the server's premium data and wires up its purchase controls.
 * onSuccess parses the reply into beans[0], sets the buy button text and the benefit list, builds
 * a PricingAdapter in adapters[0], sets up the agreement checkbox and subscribes PayClickConsumer
 * to throttled buy clicks. The one-element arrays are shared holders: PayClickConsumer,
 * BillingPurchaseListener and PayFailedCallback read them through this object. Because the click
 * subscription is made in onSuccess, no purchase can start before it runs.
 */
package com.galrafen.you.libs.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.ProductDetails;
import com.galrafen.you.libs.bean.SparklyMode;
import com.galrafen.you.libs.bean.SparklyMultiBean;
import com.galrafen.you.libs.bean.SparklyWordBean;
import com.galrafen.you.libs.http.ApiClient;
import com.galrafen.you.libs.http.api.DefaultApiObserver;
import com.galrafen.you.libs.widget.list.SparklyPopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.sparkly.passionwaves.R;

import app.pricing.PricingAdapter;

import analytics.Analytics;
import analytics.EventNames;

import com.jakewharton.rxbinding4.view.RxView;

import payment.PaymentFlow;

import app.util.AppUtils;
import app.util.JsonBeanUtil;

class PremiumPopupCallback extends DefaultApiObserver<JSONObject> {

    final SparklyWordBean[] beans;
    final TextView buyButton;
    final String[] titles;
    final Activity activity;
    final SparklyPopupView popupView;
    final int selectedIndex;
    final boolean[] discountFlags;
    final TextView subtitleView;
    final PricingAdapter[] adapters;
    final TextView descriptionView;
    final RecyclerView recyclerView;
    final String eventPrefix;
    final ImageView closeIcon;
    final boolean[] toggleFlags;
    final ImageView promoView;
    final LinearLayout animatedLayout;
    final String source;
    final PaymentFlow paymentFlow;
    final AlertDialog dialog;
    final SparklyActiviy.SparklyNumbersService numbersService;
    /**
     * This is the only field that is not final. BillingPurchaseListener writes it after the
     * product query, and PayFailedCallback reads it for the discount dialogs.
     */
    ProductDetails productDetails;

    PremiumPopupCallback(SparklyWordBean[] beans, TextView buyButton, String[] titles, Activity activity, SparklyPopupView popupView, int selectedIndex, boolean[] discountFlags, TextView subtitleView, PricingAdapter[] adapters, TextView descriptionView, RecyclerView recyclerView, String eventPrefix, ImageView closeIcon, boolean[] toggleFlags, ImageView promoView, LinearLayout animatedLayout, String source, PaymentFlow paymentFlow, AlertDialog dialog, SparklyActiviy.SparklyNumbersService numbersService) {
        this.beans = beans;
        this.buyButton = buyButton;
        this.titles = titles;
        this.activity = activity;
        this.popupView = popupView;
        this.selectedIndex = selectedIndex;
        this.discountFlags = discountFlags;
        this.subtitleView = subtitleView;
        this.adapters = adapters;
        this.descriptionView = descriptionView;
        this.recyclerView = recyclerView;
        this.eventPrefix = eventPrefix;
        this.closeIcon = closeIcon;
        this.toggleFlags = toggleFlags;
        this.promoView = promoView;
        this.animatedLayout = animatedLayout;
        this.source = source;
        this.paymentFlow = paymentFlow;
        this.dialog = dialog;
        this.numbersService = numbersService;
    }

    @Override
    protected void onSuccess(JSONObject jsonObject, String msg) {
        super.onSuccess(jsonObject, msg);
        beans[0] = JsonBeanUtil.parseObject(jsonObject, SparklyWordBean.class);
        if (beans[0].getUser().getVip_expired_at() > 0L) {
            buyButton.setText("Renew");
        } else {
            buyButton.setText("Purchase now");
            // The server title replaces titles[0] only when vip_expired_at is not positive; an
            // empty title keeps the caller's value.
            if (!TextUtils.isEmpty(beans[0].getTitle())) {
                titles[0] = beans[0].getTitle();
            }
        }
        List<SparklyPopupView.SparklyBoundaryShouldersItem> tagList = new ArrayList<>();
        List<SparklyMultiBean> descriptions = beans[0].getPremium_descriptions();
        // Each premium description becomes one popup item with its logo, title and text, in the
        // server's order.
        for (int j = 0; j < descriptions.size(); j++) {
            tagList.add(new SparklyPopupView.SparklyBoundaryShouldersItem(descriptions.get(j).getLogo(), descriptions.get(j).getTitle(), descriptions.get(j).getDescription()));
        }
        // Only the popup view depends on the activity being alive; the rest of the setup runs
        // anyway.
        if (AppUtils.isActivityAlive(activity)) {
            popupView.setItems(tagList, selectedIndex);
            popupView.refresh();
        }
        if (discountFlags[0]) {
            subtitleView.setText("Get special offer of premium in");
        } else {
            // The count is the number of descriptions, so four entries read "Enjoy 4 premium
            // benefits".
            subtitleView.setText("Enjoy " + descriptions.size() + " premium benefits");
        }
        if (adapters != null) {
            // If an earlier adapter exists, its selected plan's description is shown before the
            // adapter is replaced below.
            if (adapters[0] != null) {
                descriptionView.setText(adapters[0].getSelectedItem().getDescription());
            }
        }
        // A new adapter replaces any earlier one. On each selection change it logs the prefix plus
        // "/vip/" plus the category, with the current time, and shows that plan's description.
        adapters[0] = new PricingAdapter<SparklyMode>(recyclerView, false, new PricingAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                ApiClient.post("v1/events", new DefaultApiObserver(), "event_name",
                        eventPrefix + "/vip/" + adapters[0].getSelectedItem().getCategory(), "ts",
                        System.currentTimeMillis());
                descriptionView.setText(adapters[0].getSelectedItem().getDescription());
            }
        });
        // is_discounted may be null, and null counts as not discounted, so the regular premium
        // products are shown.
        if (beans[0].getIs_discounted() != null && beans[0].getIs_discounted()) {
            adapters[0].setData(beans[0].getOffer_premium_products());
        } else {
            adapters[0].setData(beans[0].getPremium_products());
        }
        // Toggles the checkbox that must be ticked before buying
        closeIcon.setOnClickListener(view -> {
            if (toggleFlags[0]) {
                closeIcon.setImageResource(R.drawable.checkboxUnchecked);
                toggleFlags[0] = false;
            } else {
                toggleFlags[0] = true;
                closeIcon.setImageResource(R.drawable.checkboxChecked);
            }
        });
        promoView.setVisibility(View.GONE);
        // throttleFirst passes the first click and drops the others within the next second, so
        // rapid taps start only one product query.
        RxView.clicks(buyButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new PayClickConsumer(this));
        // residue_time is compared with the current epoch milliseconds, so a future deadline marks
        // the show events as discounted, independently of the is_discounted choice above.
        boolean discounted = beans[0].getResidue_time() > System.currentTimeMillis();
        // Each item is cast to SparklyMode, and one show event is logged for every item whose
        // recommend value is "yes".
        for (Object item : adapters[0].getData()) {
            SparklyMode bean = (SparklyMode) item;
            if (Objects.equals(bean.getRecommend(), "yes")) {
                Analytics.trackPremiumShow("old", discounted, bean.getProduct_id(), EventNames.INSTANCE.getSource(eventPrefix), source);
            }
        }
    }
}
