/*
 * Handles the server reply to v2/orders/paid. Every outcome clears AppInfo.payInProgress, posts a
 * RefreshEvent and closes the loading dialog. Failure and success also dismiss the premium dialog
 * when there is one, and only success grants premium.
 */
package com.galrafen.you.libs.widget;

import com.galrafen.you.libs.http.api.ApiObserver;

import core.AppInfo;
import org.greenrobot.eventbus.EventBus;
import core.UserSession;

import events.DiscountEvent;
import events.PaySuccessEvent;
import event.RefreshEvent;

import app.util.PreferenceStore;
import app.util.LoadingDialogHelper;

class PaidCallback extends ApiObserver {

    final BillingPurchaseListener listener;

    PaidCallback(BillingPurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(Throwable t) {
        // onError leaves the premium dialog open, unlike onFailure and onSuccess.
        super.onError(t);
        AppInfo.payInProgress = false;
        EventBus.getDefault().post(new RefreshEvent());
        LoadingDialogHelper.dismiss();
    }

    @Override
    protected void onFailure(int code, String msg) {
        AppInfo.payInProgress = false;
        EventBus.getDefault().post(new RefreshEvent());
        if (listener.consumer.owner.dialog != null) {
            listener.consumer.owner.dialog.dismiss();
        }
        LoadingDialogHelper.dismiss();
    }

    @Override
    protected void onSuccess(Object o, String msg) {
        LoadingDialogHelper.dismiss();
        PreferenceStore.getInstance().putBoolean("first_pay_agreement", true);
        //重置
        AppInfo.payInProgress = false;
        EventBus.getDefault().post(new RefreshEvent());
        // The session is set to vip before the events are posted, so a subscriber that reads it on
        // PaySuccessEvent already sees true.
        UserSession.getInstance().put("vip", true);
        EventBus.getDefault().post(new DiscountEvent(false));
        EventBus.getDefault().post(new PaySuccessEvent());
        if (listener.consumer.owner.dialog != null) {
            listener.consumer.owner.dialog.dismiss();
        }
        // numbersService may be null. When it is set, it unlocks the screen, as
        // PaySuccessNumbersService does.
        if (listener.consumer.owner.numbersService != null) {
            listener.consumer.owner.numbersService.onPaySuccess();
        }
    }
}
