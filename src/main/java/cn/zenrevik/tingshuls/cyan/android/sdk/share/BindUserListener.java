package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;

/**
 * Callback for the outcome of one bindUser call: the account bound and its access token saved.
 */
public interface BindUserListener {
	/**
	 * 绑定成功
	 *
	 */
	void onSuccess();

	/**
	 * 绑定出现异常
	 *
	 * @param exception 抛出的异常实例
	 */
	void onError(CyanException exception);
}
