/*
 * Converts a TopicResponse into a fresh SubmitResult holding only its id and passes that to the
 * wrapped listener. Errors are forwarded unchanged.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.SubmitResult;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.TopicResponse;

/**
 * 加载topic的结果回调
 */
class TopicLoadCallback implements ResultCallback {
	private final ResultCallback listener;
	final CyanSdk sdk;
	
	TopicLoadCallback(CyanSdk sdk, ResultCallback listener) {
		this.sdk = sdk;
		this.listener = listener;
	}
	
	public void onResult(TopicResponse result) {
		SubmitResult r = new SubmitResult();
		r.id = result.id;
		// All other TopicResponse fields are dropped at this point.
		listener.onSuccess(r);
	}

	@Override
	public void onError(CyanException e) {
		listener.onError(e);
	}

	@Override
	public void onSuccess(Object result) {
		onResult((TopicResponse) result);
	}
}
