/*
 * Adapts a ReplyResponse for callers that expect a SubmitResult: a new SubmitResult carrying the
 * response's id goes to the wrapped listener. Errors pass through unchanged.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ReplyResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.SubmitResult;

/**
 * 按topicId加载topic的结果回调
 */
class TopicIdLoadCallback implements ResultCallback {
	private final ResultCallback listener;
	final CyanSdk sdk;
	
	TopicIdLoadCallback(CyanSdk sdk, ResultCallback listener) {
		this.sdk = sdk;
		this.listener = listener;
	}
	
	/**
	 * Only the topic id reaches the listener, wrapped in a SubmitResult.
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
		// This assumes the parser yields a ReplyResponse; another type throws ClassCastException
		// before the listener is reached.
		onResult((ReplyResponse) result);
	}
}
