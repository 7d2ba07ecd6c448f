package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.UserInfo;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;

/**
 * 绑定用户回调
 */
class BindAccountCallback implements ResultCallback {
	/**
	 * Notified only on error here; on success control passes to fetchAccessToken with the same
	 * listener.
	 */
	private final BindUserListener listener;
	final CyanSdk sdk;
	
	BindAccountCallback(CyanSdk sdk, BindUserListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}
	
	/**
	 * sdk.userInfo must already be non-null, because only its userId field is overwritten here.
	 */
	public void onResult(UserInfo result) {
		// The fetched id is stored on the SDK before the token is fetched so later calls reuse it.
		sdk.userInfo.userId = result.userId;
		sdk.fetchAccessToken(sdk.userInfo.userId, listener);
	}

	@Override
	public void onError(CyanException e) {
		// A bind failure ends the chain here, and no token is fetched.
		listener.onError(e);
	}

	@Override
	public void onSuccess(Object result) {
		// Assumes the request delivers a UserInfo; any other type throws ClassCastException.
		onResult((UserInfo) result);
	}
}
