package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ReplyResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.SubmitResult;

/**
 * 回复结果回调
 */
class ReplyResultCallback implements ResultCallback {
	private final ResultCallback listener;
	final CyanSdk sdk;
	
	ReplyResultCallback(CyanSdk sdk, ResultCallback listener) {
		this.sdk = sdk;
		this.listener = listener;
	}
	
	/**
	 * Only the reply id reaches the listener, wrapped in a SubmitResult.
	 */
	public void onResult(ReplyResponse result) {
		SubmitResult r = new SubmitResult();
		r.id = result.id;
		listener.onSuccess(r);
	}

	@Override
	public void onError(CyanException e) {
		listener.onError(e);
	}

	@Override
	public void onSuccess(Object result) {
		// The cast assumes the handler produced a ReplyResponse.
		onResult((ReplyResponse) result);
	}
}
