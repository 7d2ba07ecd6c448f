/*
 * Share targets, each with a fixed integer code from 1 to 4.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

public enum SharePlatform {
	/**
	 * 新浪微博平台
	 */
	SINA_WEIBO(1),

	/**
	 * QQ平台
	 */
	QQ(2),

	/**
	 * 微信好友平台
	 */
	WXFRIENDS(3),

	/**
	 * 微信朋友圈平台
	 */
	WXCIRCLE(4);

	private int value = 0;

	private SharePlatform(int value) {
		this.value = value;
	}

	/**
	 * Linear scan of values(); an unknown code such as 5 gives null.
	 */
	public static SharePlatform fromValue(int value) {
		for (SharePlatform result : values()) {
			if (result.getValue() == value) {
				return result;
			}
		}
		return null;
	}

	public int getValue() {
		return value;
	}
}
