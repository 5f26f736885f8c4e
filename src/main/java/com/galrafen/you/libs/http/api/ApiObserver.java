/*
 * Base RxJava subscriber that turns each raw HTTP response body into a success or failure callback
 * for subclasses. onNext reads the body and parseResult maps either of two field naming schemes
 * into an ApiResult. A true success flag leads to onSuccess; other replies go through special-code
 * listener notifications and dispatchFailure. Transport errors arrive at onError and get local
 * codes 9997 to 9999. Every failure passes through dispatchFailure except onNetFailure and code
 * 20110, so a registered global pre-callback sees the rest first.
 */
package com.galrafen.you.libs.http.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.SparklyLonglashes;
import com.galrafen.you.libs.http.MPreloadFling;
import com.galrafen.you.libs.http.SparklySystem;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import okhttp3.ResponseBody;

import app.util.MessageDialog;
import app.util.ClickGuard;

public abstract class ApiObserver<T>
        extends DisposableSubscriber<ResponseBody> {

    /**
     * Server timestamp of the latest successful reply; it stays null until one arrives and
     * failures do not clear it.
     */
    protected String timestamp = null;

    /**
     * When pre-dealing is on and SparklySystem holds a pre-callback, that callback sees code,
     * message and items first; a true return means it handled them, so onFailure still runs but
     * with an empty message.
     */
    private void dispatchFailure(int code, String message, Object items) {
        if (isPreDealFail()
                && SparklySystem.getInstance().getPreCallback() != null) {
            boolean preDealResult = SparklySystem.getInstance().getPreCallback()
                    .preOnFailure(code, message, items);
            if (preDealResult) {
                onFailure(code, "");
                return;
            }
        }

        onFailure(code, message);
    }

    /**
     * The first key of each pair wins: err over code, msg over message, items over data, timestamp
     * over time. Absent keys keep defaults, so a reply without success counts as a failure with
     * code 0. Text that fastjson cannot read as an object throws, which onNext reports as 9995.
     */
    private ApiResult parseResult(String result) {
        JSONObject jsonObject = (JSONObject) JSON.parseObject(result);
        ApiResult apiResult = new ApiResult();
        if (jsonObject.containsKey("err")) {
            apiResult.code = jsonObject.getInteger("err");
        } else if (jsonObject.containsKey("code")) {
            apiResult.code = jsonObject.getInteger("code");
        }

        if (jsonObject.containsKey("success")) {
            apiResult.success = jsonObject.getBoolean("success");
        }

        if (jsonObject.containsKey("msg")) {
            apiResult.msg = jsonObject.getString("msg");
        } else if (jsonObject.containsKey("message")) {
            apiResult.msg = jsonObject.getString("message");
        }

        if (jsonObject.containsKey("items")) {
            apiResult.items = jsonObject.get("items");
        } else if (jsonObject.containsKey("data")) {
            apiResult.items = jsonObject.get("data");
        }

        if (jsonObject.containsKey("timestamp")) {
            apiResult.timestamp = jsonObject.getString("timestamp");
        } else if (jsonObject.containsKey("time")) {
            apiResult.timestamp = jsonObject.getString("time");
        }

        return apiResult;
    }

    protected abstract void onFailure(int code, String message);

    /**
     * Goes straight to onFailure with 9994, so the pre-callback never sees it.
     */
    public void onNetFailure() {
        onFailure(9994, "Network Error");
    }

    @Override
    public void onError(Throwable e) {
        // the exception checked is the one whose cause is the innermost one
        Throwable error = e;
        while (e.getCause() != null) {
            error = e;
            e = e.getCause();
        }
        String tipsMsg = "Network unavailable, please try again later.";

        // Connection and address failures give 9998, timeouts 9997 and anything else 9999, all
        // with one message. SocketTimeoutException is not a SocketException, so the first test
        // does not catch it.
        int errCode;
        if (error instanceof BindException
                || error instanceof NoRouteToHostException
                || error instanceof PortUnreachableException
                || error instanceof ConnectException
                || error instanceof SocketException
                || error instanceof ProtocolException
                || error instanceof HttpRetryException
                || error instanceof MalformedURLException
                || error instanceof UnknownHostException
                || error instanceof UnknownServiceException
                || error instanceof URISyntaxException) {
            errCode = 9998;
        } else if (error instanceof SocketTimeoutException) {
            errCode = 9997;
        } else {
            errCode = 9999;
        }
        dispatchFailure(errCode, tipsMsg, null);

    }

    /**
     * Subclasses return false to keep the global pre-callback out of their failures.
     */
    protected boolean isPreDealFail() {
        return true;
    }

    @Override
    public void onNext(ResponseBody body) {
        try {
            String result = body.string();
            if (TextUtils.isEmpty(result)) {
                dispatchFailure(9996, "Data format error", null);
                return;
            }
            ApiResult apiResult = parseResult(result);
            if (apiResult.success) {
                //请求成功
                timestamp = apiResult.timestamp;
                // The cast is unchecked: items is whatever fastjson built (object, array or plain
                // value), so a mismatched T may throw a ClassCastException that the catch turns
                // into 9995.
                onSuccess((T) apiResult.items, apiResult.msg);
            } else {
                //请求失败
                if (apiResult.code == 10401) {
                    MPreloadFling.INSTANCE.notifyErrorCodeListeners(apiResult.code, "", "");
                }
                if (apiResult.code == 20110) {
                    // items carry "content" and "email"
                    JSONObject jsonObject = (JSONObject) apiResult.items;
                    MPreloadFling.INSTANCE.notifyErrorCodeListeners(apiResult.code, jsonObject.getString("content"), jsonObject.getString("email"));
                } else if (apiResult.code == 99997 || apiResult.code == 20111) {
                    // Without items the failure goes out with an empty message and no listener
                    // call; with items, listeners get them re-parsed as a JSONObject first.
                    if (apiResult.items == null) {
                        dispatchFailure(apiResult.code, "", null);
                    } else {
                        MPreloadFling.INSTANCE.notifyErrorCodeListeners(apiResult.code, JSON.parseObject(apiResult.items.toString()));
                        dispatchFailure(apiResult.code, apiResult.msg, apiResult.items);
                    }
                } else {
                    dispatchFailure(apiResult.code, apiResult.msg, apiResult.items);
                    // The server message is also shown in a dialog unless it is empty or
                    // ClickGuard.isFastClick returns true.
                    if (!TextUtils.isEmpty(apiResult.msg)
                            && !ClickGuard.isFastClick()) {
                        new MessageDialog(SparklyLonglashes.getContext(), apiResult.msg, 2);
                    }
                }
            }
        } catch (Exception e) {
            // Failures in reading, parsing, listeners or the subclass callbacks all land here.
            dispatchFailure(9995, "Result processing exceptions", null);
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T result, String message);

}
