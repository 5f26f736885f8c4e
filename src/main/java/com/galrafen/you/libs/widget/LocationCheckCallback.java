/*
 * Handles the verify_location_check reply. When the server asks for a location check and the
 * activity has no location permission, it cancels the grid's request and shows a notice dialog
 * whose right button asks for location.
 */
package com.galrafen.you.libs.widget;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.SingleApiObserver;

import io.reactivex.rxjava3.disposables.Disposable;

import app.util.AppUtils;

class LocationCheckCallback extends SingleApiObserver<JSONObject> {

    final FilterRangeListener owner;

    LocationCheckCallback(FilterRangeListener owner) {
        this.owner = owner;
    }

    @Override
    protected void onSubscribeOuter(Disposable d) {

    }

    @Override
    protected void onSuccess(JSONObject jsonObject, String msg) {
        if (jsonObject.getBooleanValue("location_check")) {
            if (owner.activity != null && !AppUtils.hasLocationPermission(owner.activity)) {
                owner.grid.onCancelRequested();
                // The dialog is built once and cached in the shared dialogs[0] slot; later checks
                // show the cached instance again instead of building a new one.
                if (owner.dialogs[0] == null) {
                    FilterDialogListener listener = new FilterDialogListener(this);
                    owner.dialogs[0] = AppDialogKtHelperKt.createNoticeDialog(owner.activity, listener, "filter", false);
                } else {
                    owner.dialogs[0].show();
                }
            }
        }
    }

    @Override
    protected void onFailure(int code, String msg) {

    }
}
