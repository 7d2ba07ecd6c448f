/*
 * Completes the button binding when the count lookup had no valid topic id. Once the topic info
 * response arrives, its topicId is bound to the comment button and to the list button's click. On
 * error, the exception's detail is shown as a short toast. ViewBindCallback creates it and passes
 * itself as the parent.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.widget.Toast;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.TopicCount;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.TopicResponse;

/**
 * 加载主题结果回调
 */
class LoadTopicInfoCallback implements ResultCallback {
	private final CommentButton commentButton;
	private final CommentListButton listButton;
	private final String topicSourceId;
	private final String title;
	/**
	 * Kept from the count response.
	 */
	private final TopicCount info;
	private final Activity activity;
	final ViewBindCallback parent;
	
	LoadTopicInfoCallback(ViewBindCallback parent, CommentButton commentButton, CommentListButton listButton, String topicSourceId, String title, TopicCount info, Activity activity) {
		this.parent = parent;
		this.commentButton = commentButton;
		this.listButton = listButton;
		this.topicSourceId = topicSourceId;
		this.title = title;
		this.info = info;
		this.activity = activity;
	}
	
	public void onResult(TopicResponse result) {
		// Both buttons use the freshly loaded id; the count response had none.
		this.commentButton.bindTopicId(result.topicId);
		this.listButton.bindListClick(this.topicSourceId, this.title, result.topicId);
	}

	@Override
	public void onError(CyanException e) {
		// After an error the list button gets no click action, so tapping it does nothing.
		Toast.makeText(this.activity, e.detail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(Object result) {
		// This assumes the parser yields a TopicResponse; any other type throws
		// ClassCastException.
		onResult((TopicResponse) result);
	}
}
