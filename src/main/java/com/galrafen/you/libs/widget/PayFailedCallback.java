/*
 * Handles the server reply to v2/orders/pay_failed. When the reply asks for a discount popup, it
 * saves the remaining offer time, posts DiscountEvent(true), closes the premium dialog and opens a
 * discount dialog chosen by app variant. A reply without that request, or a failure, changes
 * nothing.
 */
package com.galrafen.you.libs.widget;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.galrafen.you.libs.bean.SparklyJudgeBootsBean;
import com.galrafen.you.libs.dialog.LimitedTimeBenefitsDialog;
import com.galrafen.you.libs.dialog.RGLimited;
import com.galrafen.you.libs.dialog.SparklyPlus;
import com.galrafen.you.libs.http.api.ApiObserver;

import core.AppInfo;
import org.greenrobot.eventbus.EventBus;

import events.DiscountEvent;
import event.RefreshEvent;

import app.util.PreferenceStore;
import app.util.AppUtils;

class PayFailedCallback extends ApiObserver<JSONObject> {

    final BillingPurchaseListener listener;

    PayFailedCallback(BillingPurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSuccess(JSONObject jsonObject, String msg) {
        Gson gson = new Gson();
        // The fastjson object is turned back into a JSON string and parsed again with Gson into
        // SparklyJudgeBootsBean.
        SparklyJudgeBootsBean judgeBootsBean = gson.fromJson(jsonObject.toJSONString(), SparklyJudgeBootsBean.class);
        if (judgeBootsBean.getPop_discount()) {
            PreferenceStore.getInstance().putLong("premium_time", judgeBootsBean.getResidue_time());
            EventBus.getDefault().post(new DiscountEvent(true));
            // Pay-in-progress is cleared and a RefreshEvent posted only when there is a premium
            // dialog to close.
            if (listener.consumer.owner.dialog != null) {
                AppInfo.payInProgress = false;
                EventBus.getDefault().post(new RefreshEvent());
                listener.consumer.owner.dialog.dismiss();
            }
            if (AppUtils.isActivityAlive(listener.consumer.owner.activity)) {
                PremiumPopupCallback owner = listener.consumer.owner;
                // Variants are tested in the order Aa, Bb, Dd, Ff. Aa and Dd share
                // LimitedTimeBenefitsDialog, and any other variant gets no dialog. Each dialog
                // receives the prefix plus "/vip_discount" and the productDetails stored by
                // onProductDetailsSus.
                if (AppUtils.isVariantAa()) {
                    new LimitedTimeBenefitsDialog(owner.eventPrefix + "/vip_discount", owner.activity, owner.productDetails).show();
                } else if (AppUtils.isVariantBb()) {
                    new SparklyPlus(owner.eventPrefix + "/vip_discount", owner.activity, owner.productDetails).show();
                } else if (AppUtils.isVariantDd()) {
                    new LimitedTimeBenefitsDialog(owner.eventPrefix + "/vip_discount", owner.activity, owner.productDetails).show();
                } else if (AppUtils.isVariantFf()) {
                    new RGLimited(owner.eventPrefix + "/vip_discount", owner.activity, owner.productDetails).show();
                }
            }
        }
    }

    @Override
    protected void onFailure(int code, String msg) {

    }
}
