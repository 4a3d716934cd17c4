package com.core.util.network;

/**
 * 接口回调
 * 
 */
public interface GsonCallback<T> {
	/**
	 * 成功返回
	 * 
	 * @param requestCode
	 *            请求码，主要用于区分同页面发出的不同的请求
	 */
	void onSuccess(int requestCode, T data);

	/**
	 * 返回失败
	 */
	void onFailed(int requestCode, T data);
}
