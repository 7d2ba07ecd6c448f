/*
 * Finishes the bind-user flow once a token arrives: it stores the AccessToken on the shared
 * CyanSdk, clears the cached user info, saves the token to private preferences, and then notifies
 * the BindUserListener. Errors go straight to the listener.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.AccessToken;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;

/**
 * 访问令牌回调
 */
class AccessTokenCallback implements ResultCallback {
	private final BindUserListener listener;
	final CyanSdk sdk;
	
	AccessTokenCallback(CyanSdk sdk, BindUserListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}
	
	public void onResult(AccessToken result) {
		this.sdk.accessToken = result;
		// The cached user info was the previous token's user.
		this.sdk.cachedUserInfo = null;
		
		SharedPreferences.Editor spe = this.sdk.appContext.getSharedPreferences("accesstoken", Context.MODE_PRIVATE).edit();
		spe.putString("access_token", result.token);
		spe.putLong("expired_in", result.expiresIn);
		// commit() writes synchronously, so the token is already saved when onSuccess runs.
		spe.commit();
		
		this.listener.onSuccess();
	}

	@Override
	public void onError(CyanException e) {
		this.listener.onError(e);
	}

	@Override
	public void onSuccess(Object result) {
		// This assumes the parser yields an AccessToken; any other type throws ClassCastException.
		onResult((AccessToken) result);
	}
}
