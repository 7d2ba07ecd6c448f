package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;

/**
 * Callback for the outcome of one share attempt.
 */
public interface ShareListener {
	/**
	 * 分享成功
	 *
	 */
	void onSuccess();

	/**
	 * 分享出现异常
	 *
	 * @param exception 抛出的异常实例
	 */
	void onError(CyanException exception);
}
