package com.galrafen.you.libs.http.api;

/**
 * Adds onLoading for byte progress on top of ResponseCallback's result handling.
 */
public abstract class SparklyShape<T> extends ApiObserver<T> {

	public SparklyShape() {
		super();
	}

	/**
	 * 进度回调
	 * 
	 * @param uploaded 已上传的字节数
	 * @param total 总的字节数
	 */
	public abstract void onLoading(long uploaded, long total);

}
