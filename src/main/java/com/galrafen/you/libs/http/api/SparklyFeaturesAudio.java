/*
 * ApiObserver that shows every failure message as a toast, and the success message only when built
 * with true. The lifecycle overrides just forward to the superclass.
 */
package com.galrafen.you.libs.http.api;

import app.util.ToastUtils;

public class SparklyFeaturesAudio<T> extends ApiObserver<T> {

    private final boolean showSuccessMessage;

    public SparklyFeaturesAudio(boolean showSuccess) {
        super();
        showSuccessMessage = showSuccess;
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
    }

    @Override
    protected void onFailure(int code, String msg) {
        // The message is empty when the global pre-callback handled the failure.
        ToastUtils.showToast(msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSuccess(T result, String msg) {
        if (showSuccessMessage)
            ToastUtils.showToast(msg);
    }

}
