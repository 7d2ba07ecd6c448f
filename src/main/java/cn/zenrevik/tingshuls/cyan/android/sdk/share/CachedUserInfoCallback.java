/*
 * Wraps another ResultCallback so that a successful UserInfoResponse is stored as the SDK's
 * cachedUserInfo and then forwarded unchanged. Errors are forwarded without touching the cache.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.UserInfoResponse;

/**
 * 缓存的用户信息回调
 */
class CachedUserInfoCallback implements ResultCallback {
	private final ResultCallback listener;
	final CyanSdk sdk;
	
	CachedUserInfoCallback(CyanSdk sdk, ResultCallback listener) {
		this.sdk = sdk;
		this.listener = listener;
	}
	
	public void onResult(UserInfoResponse result) {
		// The cache is written before forwarding, so the listener already sees the new value.
		sdk.cachedUserInfo = result;
		listener.onSuccess(result);
	}

	@Override
	public void onError(CyanException e) {
		listener.onError(e);
	}

	@Override
	public void onSuccess(Object result) {
		onResult((UserInfoResponse) result);
	}
}
