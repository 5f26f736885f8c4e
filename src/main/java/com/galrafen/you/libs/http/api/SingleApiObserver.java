/*
 * Turns a raw response body from a single-value RxJava source into typed success or failure
 * callbacks. onSuccess reads the body as text and parseResult maps its envelope fields into an
 * ApiResult. The result's success flag then picks between the subclass's onSuccess and the shared
 * handleFailure path. onError maps transport exceptions onto numeric codes and also ends in
 * handleFailure, which lets a global pre-callback from SparklySystem inspect the failure before
 * the subclass's onFailure runs. Two server codes also notify listeners registered on
 * MPreloadFling, and timestamp keeps the server time of the latest successful response.
 */
package com.galrafen.you.libs.http.api;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.MPreloadFling;
import com.galrafen.you.libs.http.SparklySystem;

import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * <p>网络请求回调处理类 - 只关注成功和失败回调</p>
 *
 * @param <T> 返回数据的类型
 */
public abstract class SingleApiObserver<T> implements SingleObserver<ResponseBody> {

    // 服务器时间戳
    protected String timestamp = null;

    @Override
    public void onSubscribe(Disposable disposable) {
        // Subclasses receive the Disposable through onSubscribeOuter so they can keep it or
        // dispose of the request.
        onSubscribeOuter(disposable);
    }

    @Override
    public void onSuccess(ResponseBody response) {
    	try {
    		// 获取服务器返回数据
            String result = response.string();
            // An empty body is reported as failure 9996 before any JSON parsing is attempted.
            if (TextUtils.isEmpty(result)) {
                // 数据错误
                handleFailure(9996, "Data format error", null);
                return;
            }
            // 将返回的数据转为中介对象
            ApiResult resultBean = parseResult(result);
            // parseResult throws for text that is not a JSON object, and the catch below reports
            // that as failure 9995.
            if (resultBean.success) {
            	// 返回成功
            	this.timestamp = resultBean.timestamp;
                // The timestamp is stored before the callback so the subclass can read it inside
                // onSuccess. The cast to T is unchecked because of erasure, so a payload of the
                // wrong shape only fails where the subclass uses it.
                onSuccess((T) resultBean.items, resultBean.msg);
            } else {
                // Code 10401 only adds a listener notification. The if/else below still runs, so
                // 10401 also reaches handleFailure like any other error code.
                if (resultBean.code == 10401) {
                	// 令牌失效，通知监听者
                	MPreloadFling.INSTANCE.notifyErrorCodeListeners(10401, "", "");
                }
                // Code 20110 goes to the listeners with the payload's content and email fields and
                // never reaches handleFailure or onFailure. A payload that is not a JSON object
                // throws a ClassCastException, which the catch turns into failure 9995.
                if (resultBean.code == 20110) {
                    // 通知监听者，附带返回的内容和邮箱
                    JSONObject json = (JSONObject) resultBean.items;
                    MPreloadFling.INSTANCE.notifyErrorCodeListeners(20110, json.getString("content"),
                            json.getString("email"));
                } else {
                    // 请求错误
                    handleFailure(resultBean.code, resultBean.msg, resultBean.items);
                }
            }
    	} catch(Exception e) {
    		Log.e("SingleApiObserver", "Result processing exceptions", e);
    		// Any exception from reading the body, parsing it or running the subclass's own
    		// onSuccess ends here as code 9995.
    		handleFailure(9995, "Result processing exceptions", null);
    	}
    }

    @Override
    public void onError(Throwable e) {
        // The loop walks the cause chain and leaves e on the layer just above the root cause. For
        // A caused by B caused by C, e ends as B, and an exception with no cause stays itself.
        Throwable throwable = e;
        //取最根源异常的上一层异常（没有cause时为自身）
        while (throwable.getCause() != null) {
            e = throwable;
            throwable = throwable.getCause();
        }
        //用户提示消息
        String msg = "Request failed";
        //错误码
        int errorCode = 9999;
        // BindException, NoRouteToHostException and PortUnreachableException are subclasses of
        // SocketException. This branch must therefore come before the SocketException test, or
        // they would lose the Server Exception message.
        if (e instanceof java.net.BindException ||
                e instanceof java.net.NoRouteToHostException ||
                e instanceof java.net.PortUnreachableException) {
            //  连接错误
            msg = "Server Exception";
            errorCode = 9998;
        } else if (e instanceof java.net.ConnectException ||
                e instanceof java.net.SocketException ||
                e instanceof java.net.ProtocolException) {
            // 连接错误
            errorCode = 9998;
        } else if (e instanceof java.net.HttpRetryException ||
                e instanceof java.net.MalformedURLException ||
                e instanceof java.net.UnknownHostException ||
                e instanceof java.net.UnknownServiceException ||
                e instanceof java.net.URISyntaxException) {
            //  请求服务器失败，url错误
            msg = "Request invalid";
            errorCode = 9998;
        } else if (e instanceof java.net.SocketTimeoutException) {
            //  请求超时
            msg = "Request Timeout";
            // SocketTimeoutException is an InterruptedIOException, not a SocketException, so it
            // reaches this branch. Anything unmatched keeps code 9999 with the default message.
            errorCode = 9997;
        }
        handleFailure(errorCode, msg, null);
    }

    public void onNetFailure() {
        // Unlike the other failure paths, this goes straight to onFailure, so the global
        // pre-callback never sees code 9994.
        onFailure(9994, "Network Error");
    }

    /**
     * <p>是否预处理失败回调信息</p>
     *
     * @return 是否预处理失败回调信息，默认需要处理
     */
    protected boolean isPreDealFail() {
        // Subclasses return false to skip the global pre-callback in handleFailure.
        return true;
    }

    /**
     * <p>失败回调处理（网络异常、接口异常）回调信息</p>
     *
     * @param errorCode 错误的code码
     * @param msg 错误提示信息
     * @param json 接口返回的数据（若Json解析错误或者网络异常时为空）
     */
    private void handleFailure(int errorCode, String msg, Object json) {
        if (isPreDealFail() && null != SparklySystem.getInstance().getPreCallback()) {
            // 需要预处理则进入预处理
            boolean isTerminal = SparklySystem.getInstance().getPreCallback().preOnFailure(errorCode, msg, json);
            // When the pre-callback returns true, the subclass still gets onFailure with the same
            // code but an empty message.
            if (isTerminal) {
                // 已预处理，回调空提示信息后return
                onFailure(errorCode, "");
                return;
            }
        }
        // 个性化失败处理
        onFailure(errorCode, msg);
    }

    /**
     * <p>预先开放回调接口</p>
     *
     * @param disposable 回调信息
     */
    protected abstract void onSubscribeOuter(Disposable disposable);

    /**
     * <p>网络请求成功回调</p>
     *
     * @param t 返回的数据
     * @param msg 提示信息
     */
    protected abstract void onSuccess(T t, String msg);

    /**
     * <p>网络请求失败回调</p>
     *
     * @param errorCode 错误的code码
     * @param msg 错误提示信息
     */
    protected abstract void onFailure(int errorCode, String msg);

    /**
     * <p>解析数据</p>
     *
     * @param result 请求的Json数据
     * @return {@link SparklyArning}数据对象
     */
    private ApiResult parseResult(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        ApiResult resultBean = new ApiResult();
        // Each envelope field has two accepted keys, and the first one listed wins when both are
        // present: err over code, msg over message, items over data, timestamp over time. Absent
        // keys leave ApiResult's initial values in place.
        if (jsonObject.containsKey("err")) {
            resultBean.code = jsonObject.getInteger("err");
        } else if (jsonObject.containsKey("code")) {
            resultBean.code = jsonObject.getInteger("code");
        }
        if (jsonObject.containsKey("success")) {
            resultBean.success = jsonObject.getBoolean("success");
        }
        if (jsonObject.containsKey("msg")) {
            resultBean.msg = jsonObject.getString("msg");
        } else if (jsonObject.containsKey("message")) {
            resultBean.msg = jsonObject.getString("message");
        }
        if (jsonObject.containsKey("items")) {
            resultBean.items = jsonObject.get("items");
        } else if (jsonObject.containsKey("data")) {
            resultBean.items = jsonObject.get("data");
        }
        if (jsonObject.containsKey("timestamp")) {
            resultBean.timestamp = jsonObject.getString("timestamp");
        } else if (jsonObject.containsKey("time")) {
            resultBean.timestamp = jsonObject.getString("time");
        }
        return resultBean;
    }
}
