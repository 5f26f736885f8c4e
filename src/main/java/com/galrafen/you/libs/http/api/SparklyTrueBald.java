/*
 * Holds back success and failure callbacks until at least requestMinTime milliseconds have passed
 * since onStart, then hands them to delaySuccess or delayFailure.
 */
package com.galrafen.you.libs.http.api;

import app.util.ThreadUtils;

/**
 * <p>内部定义了回调前至少需要等待的请求时间</p>
 */
public abstract class SparklyTrueBald<T> extends ApiObserver<T> {

	// 请求最短时间
	private final long requestMinTime;
	// 请求开始时间
	private long startLoadingTime = -1;

	public SparklyTrueBald(long requestMinTime) {
		this.requestMinTime = requestMinTime;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The start time is recorded here, and both onSuccess and onFailure measure elapsed time
		// from it.
		startLoadingTime = System.currentTimeMillis();
	}

	@Override
	protected void onSuccess(T t, String msg) {
		// With requestMinTime 500 and a response after 200 ms, needDelayTime is 300, so
		// delaySuccess runs 300 ms later through ThreadUtils.postDelayed. A response after 700 ms
		// gives -200 and runs at once.
		long needDelayTime = requestMinTime - (System.currentTimeMillis() - startLoadingTime);
		if (needDelayTime <= 0) {
			// 请求时间已经超过最低时间，直接回调
			delaySuccess(t, msg);
			return;
		}
		ThreadUtils.postDelayed(() -> delaySuccess(t, msg), needDelayTime);
	}

	@Override
	protected void onFailure(int errorCode, String errorInfo) {
		long needDelayTime;
		// 网络错误时不延时
		if (9994 == errorCode) {
			needDelayTime = 0;
		} else {
			// Every other failure code waits out the same remaining time as onSuccess.
			needDelayTime = requestMinTime - (System.currentTimeMillis() - startLoadingTime);
		}
		if (needDelayTime <= 0) {
			// 请求时间已经超过最低时间，直接回调
			delayFailure(errorCode, errorInfo);
			return;
		}
		ThreadUtils.postDelayed(() -> delayFailure(errorCode, errorInfo), needDelayTime);
	}

	/**
	 * <p>延时回调</p>
	 *
	 * @param t              返回的对象
	 * @param msg            提示信息
	 */
	protected abstract void delaySuccess(T t, String msg);

	/**
	 * <p>延时回调</p>
	 *
	 * @param code 错误码
	 * @param msg 错误提示
	 */
	protected abstract void delayFailure(int code, String msg);
}
