/*
 * ApiObserver with empty callbacks, so only shared parsing, listeners and dialogs run.
 */
package com.galrafen.you.libs.http.api;

public class DefaultApiObserver<T> extends ApiObserver<T> {

    @Override
    protected void onFailure(int code, String msg) {

    }

    @Override
    protected void onSuccess(T result, String msg) {

    }

}
